/*
 * Loads one group description from the recall endpoint and caches it for later readers. The
 * success callback parses the body into groupInfo. The failure callback schedules another
 * fetchGroupInfo five seconds later while the retry budget lasts. getGroupInfo returns null until
 * a fetch succeeds.
 */
package com.elverix.aajachat.common.user;

import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.json.JsonUtils;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 预处理群信息
 */
class GroupInfoFetcher {

    private GroupBean groupInfo;
    /**
     * Consecutive failures, reset to 0 on success. Because of the post-increment check, failures 1
     * to 5 each schedule a retry and the sixth stops the chain. A run of failures therefore sends
     * at most six requests.
     */
    private int retryCount = 0;

    GroupBean getGroupInfo() {
        return groupInfo;
    }

    void fetchGroupInfo() {
        new BaseRequest.Builder()
                .setMethod(1)
                .setUrl(ApiUrlBuilder.buildUrl("/v1/chat/recall"))
                .setParams(new BaseParams())
                .setExtras((Map) null)
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String response, int requestId, Map<String, Object> extras) {
                        // A later success replaces the cached object, so readers may see the old
                        // or the new one.
                        groupInfo = JsonUtils.fromJson(response, GroupBean.class);
                        retryCount = 0;
                    }

                    @Override
                    public void onFailure(int requestId, Exception e, Map<String, Object> extras) {
                        if (retryCount++ < 5) {
                            ThreadUtils.postDelayed(2, new Runnable() {
                                @Override
                                public void run() {
                                    fetchGroupInfo();
                                }
                            }, TimeUnit.SECONDS.toMillis(5));
                        }
                    }
                })
                .build()
                .execute();
    }
}

/*
 * Requests another user's profile from the server and reports it through UserInfoCallback, with
 * the response JSON parsed into a GroupListBean. A failed request is reported as onLoaded(null)
 * rather than through a separate method, so callers must handle a null info.
 */
package com.elverix.aajachat.business.chat.friends.simpleinfo;

import com.elverix.aajachat.common.bean.GroupListBean;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.json.JsonUtils;

import java.util.Map;

public class UserInfoLoader {

    public static void fetchUserInfo(int appUid, final UserInfoCallback callback) {
        BaseRequest req = new BaseRequest.Builder().setMethod(1)
                .setUrl(ApiUrlBuilder.buildUrl("/v1/user/getuserinfo"))
                .setParams(buildRequestParams(appUid)).setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String content, int statusCode, Map<String, Object> headers) {
                        final GroupListBean info = JsonUtils.fromJson(content, GroupListBean.class);
                        callback.onLoaded(info);
                    }

                    @Override
                    public void onFailure(int statusCode, Exception e, Map<String, Object> headers) {
                        callback.onLoaded(null);
                    }
                }).build();
        req.execute();
    }

    private static BaseParams buildRequestParams(int appUid) {
        BaseParams params = new BaseParams();
        // app_uid is the signed-in account's own uid, read from AccountManager2 when the request
        // is built, while other_appuid is the user being viewed.
        params.put("app_uid", String.valueOf(AccountManager2.getInstance().getAccount().mAppUid));
        params.put("other_appuid", String.valueOf(appUid));
        return params;
    }

    public interface UserInfoCallback {
        void onLoaded(GroupListBean info);
    }
}

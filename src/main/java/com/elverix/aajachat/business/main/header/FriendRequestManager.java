/*
 * Keeps the current account's list of friend requests, filled first from a file cache and then
 * refreshed from the server every 5 seconds while polling is on. fetchRequests sends one request
 * at a time. Its callbacks post refreshTask, which calls fetchRequests again, but only while
 * polling is set, and stopRefresh clears that flag and removes any pending post. The count
 * reported to CountListener is the list size minus the size last stored by saveCount, and each
 * change to the list is written back to the cache file on a background task. The cache file name
 * and the count key both start with the current account's uid, so the account must already be
 * switched before loadCache or fetchRequests runs.
 */
package com.elverix.aajachat.business.main.header;

import android.text.TextUtils;

import com.uc.videomaker.util.file.FilePathResolver;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.friendrequest.FriendRequestBean;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.json.JsonUtils;
import com.elverix.framework.utils.thread.task.BackgroundTask;
import com.elverix.framework.utils.thread.task.TaskCallback;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class FriendRequestManager {

    /**
     * Receives the number of requests not yet seen; for example 7 requests with 5 saved by
     * saveCount reports 2.
     */
    interface CountListener {
        void onCountChanged(int count);
    }


    private CountListener listener;
    /**
     * Stays true until the first non-empty response is applied; while true it is sent as
     * fetch_all=1 and makes that response replace the list rather than extend it.
     */
    private boolean fetchAll = true;
    /**
     * Set while a request is in flight, so overlapping fetchRequests calls are dropped rather than
     * queued.
     */
    private boolean loading = false;
    /**
     * Cleared by stopRefresh, so a request still in flight then does not start the loop again.
     */
    private boolean polling = false;
    /**
     * One shared instance is posted for every 5-second retry, which lets stopRefresh remove
     * exactly the pending one.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            fetchRequests();
        }
    };
    /**
     * Newest entries come first, because each response is inserted at index 0; getRequests hands
     * out this same list object.
     */
    private List<FriendRequestBean> requests = new ArrayList<>();

    FriendRequestManager(CountListener listener) {
        this.listener = listener;
        loadCache();
    }


    /**
     * A request already sent still completes and updates the list, but it does not post another
     * refresh.
     */
    void stopRefresh() {
        polling = false;
        ThreadUtils.removeTask(refreshTask);
    }

    /**
     * Returns the live list, not a copy, so the holder also sees later fetches and clear().
     */
    List<FriendRequestBean> getRequests() {
        return requests;
    }

    /**
     * Empties memory only; the cache file and the saved count are left as they are.
     */
    void clear() {
        requests.clear();
    }

    /**
     * Sets the state on every entry with that uid, duplicates included, then rewrites the cache;
     * no new count is reported.
     */
    void updateRelation(int otherAppUid,int relation) {
        for (FriendRequestBean request : requests) {
            if (request.otherAppUid == otherAppUid) {
                request.state = relation;
            }
        }
        saveCache();
    }

    /**
     * Polling is marked before the in-flight check, so a call dropped while loading still keeps
     * the loop alive once the current response returns.
     */
    void fetchRequests() {
        polling = true;
        if (loading) {
            return;
        }
        loading = true;
        new BaseRequest.Builder()
                .setMethod(1)
                .setUrl(ApiUrlBuilder.buildUrl("/v1/user/getfriendrequest"))
                .setParams(buildParams())
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(final String data, int pageInd, final Map<String, Object> extra) {
                        // The refresh is posted before the data checks, so an empty or "null"
                        // response still keeps polling.
                        loading = false;
                        // poll again in 5 seconds
                        if (polling) ThreadUtils.postDelayed(1,refreshTask, 5 * 1000);
                        // An empty or "null" body leaves the list untouched and fetchAll still
                        // set, so the next request asks for everything again.
                        if (TextUtils.isEmpty(data.trim()) || data.trim().startsWith("null")) {
                            return;
                        }
                        List<FriendRequestBean> result = JsonUtils.parseList(data, FriendRequestBean.class);
                        // For example, if the cache gave 4 entries and the first response has 3,
                        // the list becomes those 3; a later response of 2 makes 5, with the 2 new
                        // ones first.
                        if (fetchAll) {
                            requests.clear();
                            fetchAll = false;
                        }
                        requests.addAll(0, result);
                        listener.onCountChanged(requests.size() - getSavedCount());
                        saveCache();
                    }

                    @Override
                    public void onFailure(int errorCode, Exception exception, Map<String, Object> extra) {
                        loading = false;
                        if (polling) ThreadUtils.postDelayed(1,refreshTask, 5 * 1000);
                    }
                })
                .build().execute();
    }

    /**
     * Marks the current size as seen; later count reports are measured from this size.
     */
    void saveCount() {
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), getCountKey(), requests.size());
    }

    /**
     * Reads the file on a background thread for whichever account is current at read time. The
     * result is applied only if the list is still empty, so a fetch that arrived first wins and is
     * not duplicated; a missing or empty file yields an empty list, which is ignored.
     */
    void loadCache() {
        BackgroundTask.from(new BackgroundTask<List<FriendRequestBean>>() {
            @Override
            protected List<FriendRequestBean> doInBackground() {
                String s = FilePathResolver.readString(PathConfig.getFriendAddDir() + getCacheKey());
                if (!TextUtils.isEmpty(s)) {
                    return JsonUtils.parseList(s, FriendRequestBean.class);
                }
                return Collections.emptyList();
            }
        }).setCallback(new TaskCallback<List<FriendRequestBean>>() {
            @Override
            public void onResult(List<FriendRequestBean> result) {
                if (!result.isEmpty() && requests.isEmpty()) {
                    requests.addAll(result);
                    listener.onCountChanged(requests.size() - getSavedCount());
                }
            }
        }).build().start();
    }

    /**
     * Defaults to 0, so before any saveCount every request counts as unseen.
     */
    private int getSavedCount() {
        return PrefsUtil.getInt(AajaChatApplication.getAppContext(), getCountKey(), 0);
    }

    private void saveCache() {
        // The copy is taken on the calling thread, so later changes to the list do not affect what
        // the background writer serializes.
        final List<FriendRequestBean> snapshot = new ArrayList<>(requests);
        BackgroundTask.fromRunnable(new Runnable() {
            @Override
            public void run() {
                FilePathResolver.writeString(PathConfig.getFriendAddDir() + getCacheKey(),
                        JsonUtils.toJson(snapshot));
            }
        }).start();
    }

    private BaseParams buildParams() {
        BaseParams params = new BaseParams();
        params.put("app_uid", String.valueOf(AccountManager2.getInstance().getAccount().mAppUid));
        params.put("fetch_all", String.valueOf(fetchAll ? 1 : 0));
        return params;
    }

    /**
     * The key is built from the uid at call time, giving each account its own cache file and its
     * own saved count.
     */
    private String getCacheKey() {
        return String.valueOf(AccountManager2.getInstance().getAccount().mAppUid) + "_friend_add_request_cache";
    }

    private String getCountKey() {
        return String.valueOf(AccountManager2.getInstance().getAccount().mAppUid) + "preview_friend_add_count";
    }
}

/*
 * Sends the finished group to the server and reports the outcome. The setters copy form values
 * into the shared GroupBean, and submitGroup posts it as a request whose FileParams carries the
 * cover file under avatar. Success and final failure go to the Listener. A destroyed flag, set by
 * the owner, makes late callbacks return without doing anything.
 */
package com.elverix.aajachat.business.newgroup.newgroupsecond;

import android.text.TextUtils;

import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.param.FileParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class NewGroupSecondPresenter {
    private GroupBean group;
    private Listener listener;
    /**
     * Blocks a second submission while one is running. It is cleared on success and on each
     * failure.
     */
    private boolean requesting = false;
    private int retryCount = 0;
    /**
     * Set through setDestroyed from the owner's lifecycle. While it is true, request callbacks
     * return at once.
     */
    private boolean destroyed = false;

    interface Listener {
        void onSubmitted();
        void showError(String error);
    }

    NewGroupSecondPresenter(GroupBean group, Listener listener) {
        this.group = group;
        this.listener = listener;
    }

    void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    void setGroupDesc(String text) {
        group.mGroupDesc = text;
    }

    void setCountry(String country) {
        group.mCountry = country;
    }

    void setLanguage(String language) {
        group.mLanguage = language;
    }

    GroupBean getGroup() {
        return group;
    }

    void submitGroup() {
        if (requesting) return;
        requesting = true;
        // The request body is rebuilt on each call, so a retry sends the group's current values.
        new BaseRequest.Builder().setMethod(1)
                .setUrl(ApiUrlBuilder.buildUrl("/v1/user/modifychat"))
                .setParams(buildRequestBody())
                .setExtras(null)
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String response, int statusCode, Map<String, Object> responseHeaders) {
                        if (destroyed) return;
                        requesting = false;
                        retryCount = 0;
                        listener.onSubmitted();
                    }

                    @Override
                    public void onFailure(int status, Exception error, Map<String, Object> extras) {
                        if (destroyed) return;
                        // Cleared before the retry is scheduled so that the delayed submitGroup
                        // passes the guard.
                        requesting = false;
                        // Retry up to three times, three seconds apart, before reporting the error
                        if (retryCount++ < 3) {
                            ThreadUtils.runOnThread(2, new Runnable() {
                                @Override
                                public void run() {
                                    submitGroup();
                                }
                            }, TimeUnit.SECONDS.toMillis(3));
                        } else {
                            retryCount = 0;
                            listener.showError(error.getMessage());
                        }
                    }
                }).build().execute();
    }

    private BaseParams buildRequestBody() {
        BaseParams params = new FileParams("avatar", toAvatarFile(group.mGroupCover), "image/png");
        params.put("app_uid", String.valueOf(AccountManager2.getInstance().getAccount().mAppUid));
        params.put("chat_id", getChatId());
        params.put("chat_name", group.mGroupName);
        params.put("chat_desc", group.mGroupDesc);
        params.put("country", group.mCountry);
        params.put("language", group.mLanguage);
        params.put("chat_type", String.valueOf(group.mChatType));
        params.put("status", String.valueOf(group.mStatus));
        return params;
    }

    private File toAvatarFile(String coverPath) {
        // A cover path beginning with http is not read as a local file, so null is passed instead
        // of a File.
        if (TextUtils.isEmpty(coverPath) || coverPath.startsWith("http")) return null;
        return new File(coverPath);
    }

    private String getChatId() {
        // chat_id is taken from the invite link itself. A link not beginning with http keeps what
        // follows its last "=", and any other keeps what follows its last "/"; for example
        // "code=XY9" gives "XY9".
        if (!group.mInviteLink1.startsWith("http")) {
            int index = group.mInviteLink1.lastIndexOf("=");
            return group.mInviteLink1.substring(index + 1);
        } else {
            int index = group.mInviteLink1.lastIndexOf("/");
            return group.mInviteLink1.substring(index + 1);
        }
    }
}

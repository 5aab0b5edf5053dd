/*
 * Stores the login flag through PrefsUtil and makes the two network calls behind AccountManager2:
 * fetching a dmp id when AppInfo has none cached, and uploading profile fields with an optional
 * avatar file. Each call waits 5 seconds before a retry and retries at most five times after the
 * first attempt, using its own counter. An upload reply that carries a thumbnail is fed back
 * through AccountManager2.setAvatar.
 */
package com.elverix.aajachat.common.user.account;

import android.text.TextUtils;

import com.elverix.framework.utils.DataUtils;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.ServerSetting;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.param.FileParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class AccountSyncer {
    /**
     * Null until fetchDmpId runs; it stays null or empty while the request is pending or after its
     * retries are used up.
     */
    private String dmpId;
    private int dmpRetries = 0;
    private int uploadRetries = 0;

    /**
     * Stored as a Boolean under user_login_flag, so it survives restarts and is what isLoggedIn
     * reads at the next launch.
     */
    void setLoginFlag(boolean isLoggedIn) {
        PrefsUtil.putPref(AajaChatApplication.getAppContext(), "user_login_flag", Boolean.valueOf(isLoggedIn));
    }

    boolean isLoggedIn() {
        return PrefsUtil.getPref(AajaChatApplication.getAppContext(), "user_login_flag", Boolean.valueOf(false));
    }

    String getDmpId() {
        return this.dmpId;
    }

    /**
     * A non-empty cached id is used as is; otherwise the counter restarts at 0 and the request
     * goes out.
     */
    void fetchDmpId() {
        this.dmpId = AppInfo.getDmpId();
        if (TextUtils.isEmpty(this.dmpId)) {
            this.dmpRetries = 0;
            requestDmpId();
        }
    }

    // Retries go through here so that the retry counter is not reset on each attempt.
    private void requestDmpId() {
        new BaseRequest.Builder().setMethod(1).setUrl(ServerSetting.resolve("https://gw.appservice.example/gateway/v1/ucenter/getDmpId")).setParams(buildCommonParams()).setExtras(null).setListener(new ResultListener() {
            @Override
            public void onSuccess(String results, int i, Map<String, Object> map) {
                // The whole response body becomes the id, and caching it in AppInfo lets the next
                // fetchDmpId skip the request.
                AccountSyncer.this.dmpId = results;
                AppInfo.setDmpId(AccountSyncer.this.dmpId);
            }

            @Override
            public void onFailure(int i, Exception e, Map<String, Object> map) {
                AccountSyncer accountSyncer = AccountSyncer.this;
                // The check uses the count before the increment: failures at counts 0 to 4
                // schedule a retry, giving at most five retries and six attempts; the sixth
                // failure leaves the counter at 6 and stops.
                int retries = accountSyncer.dmpRetries;
                accountSyncer.dmpRetries = retries + 1;
                if (retries < 5) {
                    ThreadUtils.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            AccountSyncer.this.requestDmpId();
                        }
                    }, TimeUnit.SECONDS.toMillis(5));
                }
            }
        }).build().execute();
    }

    /**
     * The bean reference is kept, not its values, so params are built from its fields one second
     * later and again on each retry, picking up edits made meanwhile. The counter restarts at 0
     * here.
     */
    void scheduleProfileUpload(final UserAccountBean account, final boolean uploadAvatar) {
        this.uploadRetries = 0;
        ThreadUtils.postDelayed(1, new Runnable() {
            @Override
            public void run() {
                AccountSyncer.this.uploadProfile(account, uploadAvatar);
            }
        }, TimeUnit.SECONDS.toMillis(1));
    }

    private BaseParams buildCommonParams() {
        BaseParams params = new BaseParams();
        // The utdid goes through DataUtils.encode, while the Android id is sent as is.
        params.put("utdid", DataUtils.encode(AppInfo.getUtdid()));
        params.put("androidid", AppInfo.getAndroidId());
        return params;
    }

    private void uploadProfile(final UserAccountBean account, final boolean uploadAvatar) {
        new BaseRequest.Builder().setMethod(1).setUrl(ApiUrlBuilder.buildUrl("/v1/user/modifyuserinfo")).setParams(buildUploadParams(account, uploadAvatar)).setExtras(null).setListener(new ResultListener() {
            @Override
            public void onSuccess(String results, int i, Map<String, Object> map) {
                if (!TextUtils.isEmpty(results)) {
                    try {
                        // A missing or empty thumbnail leaves the avatar alone; a body that is not
                        // JSON is only printed.
                        String thumbnail = new JSONObject(results).optString("thumbnail");
                        if (!TextUtils.isEmpty(thumbnail)) {
                            // setAvatar updates memory and profileStore only, so the thumbnail
                            // reaches the file on the next persistAccount.
                            AccountManager2.getInstance().setAvatar(thumbnail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Exception e, Map<String, Object> map) {
                AccountSyncer accountSyncer = AccountSyncer.this;
                int retries = accountSyncer.uploadRetries;
                accountSyncer.uploadRetries = retries + 1;
                if (retries < 5) {
                    ThreadUtils.postDelayed(1, new Runnable() {
                        @Override
                        public void run() {
                            AccountSyncer.this.uploadProfile(account, uploadAvatar);
                        }
                    }, TimeUnit.SECONDS.toMillis(5));
                }
            }
        }).build().execute();
    }

    private BaseParams buildUploadParams(UserAccountBean account, boolean uploadAvatar) {
        // FileParams is used even without an avatar, with a null file when uploadAvatar is false;
        // otherwise the local avatar path is sent as image/png.
        BaseParams params = new FileParams("avatar", uploadAvatar ? new File(PathConfig.getAvatarPath()) : null, "image/png");
        // Int fields go out as decimal strings, so an unset age is sent as -1 and an unset gender
        // as 0.
        params.put("app_uid", String.valueOf(account.mAppUid));
        params.put("phone", account.mPhoneNumber);
        params.put("nickname", account.mNickName);
        params.put("facebook_no", account.mFaceBook);
        params.put("whatsapp_no", account.mWhatsApp);
        params.put("gender", String.valueOf(account.mGender));
        params.put("birthday", account.mBirthDay);
        params.put("age", String.valueOf(account.mAge));
        params.put("country", account.mCountry);
        params.put("email", account.mEmail);
        params.put("biography", account.mIntroduction);
        return params;
    }
}

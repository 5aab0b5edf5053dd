/*
 * Runs the network side of SMS login: sending the verification code with automatic retries,
 * holding the code the server returns, checking input against it and posting the login request.
 * Each sendVerifyCode call starts a round that resets the retry count and the send time. A
 * successful send response stores the code and hands it to the callback no sooner than three
 * seconds after the send. The owner sets the destroyed flag, and while it is set, send responses
 * are ignored. All results go back through LoginVerifyCallback.
 */
package com.elverix.aajachat.business.login.verify;

import android.text.TextUtils;
import android.util.Log;

import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.aajachat.common.user.account.UserAccountBean;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.json.JsonUtils;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class LoginVerifyModel {

    /**
     * Minimum time between sendVerifyCode and the onCodeArrived call.
     */
    private static final long RESEND_DELAY_MS = TimeUnit.SECONDS.toMillis(3);

    private LoginVerifyCallback listener;
    /**
     * Time of the latest sendVerifyCode call; retries keep it, so the delivery delay is measured
     * from the first attempt of a round.
     */
    private long lastSendTime;
    /**
     * Replaced by the verify_code of each parsed send response; both checkVerifyCode and the login
     * request read it.
     */
    private String verifyCode = "0000";
    private boolean destroyed = false;
    /**
     * Retries made in the current round, reset by sendVerifyCode.
     */
    private int retryCount = 0;
    private boolean loginInProgress = false;

    LoginVerifyModel(LoginVerifyCallback listener) {
        this.listener = listener;
    }

    void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    boolean isLoginInProgress() {
        return loginInProgress;
    }

    void login(String countryCode, String phoneNumber) {
        // Further calls are dropped until the pending request answers; both listener callbacks
        // clear the flag before notifying the listener.
        if (loginInProgress) {
            return;
        }

        loginInProgress = true;

        new BaseRequest.Builder()
                .setUrl(ApiUrlBuilder.buildUrl("/v1/user/login"))
                .setParams(buildLoginParams(countryCode, phoneNumber))
                .setMethod(1)
                .setExtras((Map) null)
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String response, int code, Map<String, Object> extras) {
                        loginInProgress = false;
                        UserAccountBean loginResp = JsonUtils.fromJson(response, UserAccountBean.class);
                        listener.onLoginSuccess(loginResp);
                    }
                    @Override
                    public void onFailure(int code, Exception exception, Map<String, Object> extras) {
                        loginInProgress = false;
                        listener.onLoginFailed(exception.getMessage());
                    }
                })
                .build()
                .execute();
    }

    private BaseParams buildLoginParams(String countryCode, String phoneNumber) {
        BaseParams params = new BaseParams();
        // Drops the first character of the country code, e.g. "+91" and "12345" become "91-12345".
        params.put("phone", countryCode.substring(1) + "-" + phoneNumber);
        // Sends the code stored from the send response, not the typed one, so callers check the
        // typed code with checkVerifyCode first.
        params.put("verify_code", verifyCode);
        String dmpId = AccountManager2.getInstance().getDmpId();
        // Falls back to AppInfo.getUtdid when the account has no dmp id.
        if (TextUtils.isEmpty(dmpId)) {
            dmpId = AppInfo.getUtdid();
        }
        params.put("dmp_id", dmpId);
        return params;
    }

    boolean checkVerifyCode(String code) {
        // An empty stored code never matches, so a send response without verify_code (optString
        // gives "") makes every check fail.
        return !TextUtils.isEmpty(verifyCode) && verifyCode.equals(code);
    }

    void sendVerifyCode(final String countryCode, final String phoneNumber) {
        // Starts a new round; retries through requestVerifyCode reuse this time and keep counting.
        lastSendTime = System.currentTimeMillis();
        retryCount = 0;
        requestVerifyCode(countryCode, phoneNumber);
    }

    private void requestVerifyCode(final String countryCode, final String phoneNumber) {
        new BaseRequest.Builder()
                .setUrl(ApiUrlBuilder.buildUrl("/v1/user/sendverifycode"))
                .setParams(buildSmsParams(countryCode, phoneNumber))
                .setMethod(1)
                .setExtras((Map) null)
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String response, int code, Map<String, Object> extras) {
                        if (AppInfo.debugLog) {
                            Log.d("LoginVerifyModel", "sms response " + response);
                        }
                        // After setDestroyed(true) the response is dropped: no code is stored and
                        // no retry is posted.
                        if (destroyed) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            verifyCode = jsonObject.optString("verify_code");
                            // Passes the round's start time, so time spent on retries counts
                            // toward the minimum wait.
                            deliverCodeAfterDelay(lastSendTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparsable body counts as a failure and takes the same retry path
                            // as a network error.
                            retrySendOrReport(countryCode, phoneNumber, e);
                        }
                    }

                    @Override
                    public void onFailure(int code, Exception exception, Map<String, Object> extras) {
                        if (AppInfo.debugLog) {
                            Log.d("LoginVerifyModel", "sms response " + exception.getMessage());
                        }
                        if (destroyed) {
                            return;
                        }
                        retrySendOrReport(countryCode, phoneNumber, exception);
                    }
                })
                .build()
                .execute();
    }

    private BaseParams buildSmsParams(String countryCode, String phoneNumber) {
        String phone = countryCode.substring(1) + "-" + phoneNumber;
        BaseParams params = new BaseParams();
        params.put("phone", phone);
        return params;
    }

    private void deliverCodeAfterDelay(long sendTime) {
        long delay;
        // Example: a response 1200 ms after the send gives a delay of 1800 ms; one after 4000 ms
        // gives 0.
        if (System.currentTimeMillis() - sendTime > RESEND_DELAY_MS) {
            delay = 0;
        } else {
            delay = RESEND_DELAY_MS - (System.currentTimeMillis() - sendTime);
        }

        ThreadUtils.postDelayed(2,
                new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when the task runs, so it delivers whatever code is
                        // stored at that moment.
                        listener.onCodeArrived(verifyCode);
                    }
                },
                delay);
    }

    private void retrySendOrReport(final String countryCode, final String phoneNumber, Exception e) {
        // Post-increment means retries run while the count is 0, 1 and 2. One round therefore
        // makes at most four requests, three seconds apart, and the fourth failure is reported
        // with its own message.
        if (retryCount++ < 3) {
            ThreadUtils.postDelayed(2,
                    new Runnable() {
                        @Override
                        public void run() {
                            requestVerifyCode(countryCode, phoneNumber);
                        }
                    },
                    TimeUnit.SECONDS.toMillis(3));
        } else {
            listener.onSendCodeFailed(e.getMessage());
        }
    }

    /**
     * Implemented by the presenter; each method is called from a request listener or a posted
     * task.
     */
    interface LoginVerifyCallback {
        void onCodeArrived(String code);
        void onSendCodeFailed(String errMsg);
        void onLoginSuccess(UserAccountBean userBean);
        void onLoginFailed(String errMsg);
    }

}

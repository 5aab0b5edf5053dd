/*
 * Stores the FCM registration token in preferences and reports it to the push collection endpoint.
 * uploadTokenIfNeeded reads the stored token and uploads it only when six hours have passed since
 * the last successful upload, while uploadToken sends at once. A response with status 1 records
 * the upload time that the throttle checks. Requests go through TokenUploadTask, which hands the
 * raw response to the listener through ThreadUtils.
 */
package com.elverix.aajachat.business.push;

import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;

import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.ServerSetting;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * PushTokenManager handles FCM token upload.
 */
public class PushTokenManager {

    public static void uploadTokenIfNeeded(){
        String token = PrefsUtil.getString(AajaChatApplication.getAppContext(), "fcm_token", "");
        // The log masks the token and shows only whether one is stored.
        Log.i("FCM_Message", "token = " + (TextUtils.isEmpty(token) ? "" : "***"));
        long lastUploadTime =
                PrefsUtil.getLong(AajaChatApplication.getAppContext(), "push_last_token_upload");
        /*距上次成功上传不足6小时则不再上传*/
        if (System.currentTimeMillis() - lastUploadTime < 6 * DateUtils.HOUR_IN_MILLIS) {
            // For example, if the last upload was 4 hours ago, the gap is 14,400,000 ms, which is
            // below 21,600,000, so nothing is sent.
            return;
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        uploadToken(token);
    }

    public static void saveToken(String token) {
        PrefsUtil.putString(AajaChatApplication.getAppContext(), "fcm_token", token);
    }

    public static String getSavedToken(){
        return PrefsUtil.getString(AajaChatApplication.getAppContext(), "fcm_token", "");
    }

    public static void uploadToken(String token) {
        // A null or empty token sends no request and records no upload time.
        if (!TextUtils.isEmpty(token)) {
            ResultListener resultListener = new ResultListener() {
                @Override
                public void onSuccess(String response, int statusCode, Map<String, Object> extras) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.optInt("status");
                        // Only status 1 counts as success; any other status, a parse error or a
                        // failure leaves the old timestamp, so the next uploadTokenIfNeeded call
                        // retries.
                        if (status == 1) {
                            long time = System.currentTimeMillis();
                            PrefsUtil.putLong(AajaChatApplication.getAppContext(),
                                    "push_last_token_upload", time);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, Exception error,
                                      Map<String, Object> extras) {
                }
            };

            String url = ServerSetting.resolve("https://api.chat-gateway.example" +
                    "/gateway/v1/push/collect");
            BaseParams params = new BaseParams();
            params.put("appType", "AAJACHAT");
            // The token is sent Base64-encoded from its bytes in the platform default charset, and
            // the DEFAULT flag appends a trailing newline.
            params.put("regIds", Base64.encodeToString(token.getBytes(), Base64.DEFAULT));
            params.put("types", "fcm");

            addCommonParams(params);
            BaseRequest.Builder builder = new BaseRequest.Builder()
                    .setMethod(1)
                    .setUrl(url)
                    .setParams(params)
                    .setListener(resultListener);
            new TokenUploadTask(builder).execute();
        }
    }

    /**
     * Adds device, app and locale fields to the upload. clientid and uuid are new random UUIDs and
     * _tm is the send time, so each request gets fresh values for these fields.
     */
    private static void addCommonParams(BaseParams params){
        params.put("brand", Build.BRAND);
        params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        params.put("utdid", AppInfo.getUtdid());
        params.put("clientid", UUID.randomUUID().toString());
        params.put("ver", "1.5.3.12");
        params.put("app", "AAJACHAT");
        params.put("_tm", String.valueOf(System.currentTimeMillis()));
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("vc", String.valueOf(1053));
        params.put("pkg", "com.elverix.aajachat");
        params.put("sub_app", "AAJACHAT");
        params.put("sver", "beta");
        params
                .put("entry", "app");
        params.put("entry1", "");
        params.put("entry2", "");
        params.put("appname", "AAJACHAT");
        params.put("country", "india");
        params.put("prov", "");
        params.put("city", "");
        params.put("lat", "");
        params.put("lon", "");
        params.put("location_time", "");
        params.put("isp", "");
        params.put("adapter", "");
        params.put("encrypt", "1");
        params.put("uuid", String.valueOf(UUID.randomUUID()));
    }

    private static class TokenUploadTask extends BaseRequest {
        public TokenUploadTask(Builder builder) {
            super(builder);
        }

        @Override
        protected void handleResponse(final String response) {
            ThreadUtils.post(2, new Runnable() {
                @Override
                public void run() {
                    // Every handled response is reported as success with status code -1, posted
                    // through ThreadUtils.post(2, ...); the JSON status check in the listener
                    // decides whether the upload counts.
                    listener.onSuccess(response, -1, extras);
                }
            });
        }
    }

}

/*
 * Sends asynchronous HTTP requests through one shared OkHttp client, which a static initializer
 * builds once with long connect, read and write timeouts. GET requests send only the query from
 * params.buildUrl, not getSignedParams. POST requests encode the signed params as a url-encoded
 * form, or as a multipart form when the params are a FileParams. Both paths enqueue the call and
 * route OkHttp's callbacks through handleResponse and notifyFailure. Those report to an optional
 * ResponseCallback on OkHttp's background thread.
 */
package com.elverix.framework.http;

import android.util.Log;

import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.param.FileParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientProxy {
    /**
     * One client is reused by every request, since an OkHttp client owns its connection and thread
     * pools.
     */
    private static OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(200, TimeUnit.SECONDS);
        builder.readTimeout(300, TimeUnit.SECONDS);
        builder.writeTimeout(300, TimeUnit.SECONDS);
        client = builder.build();
    }

    /**
     * Builds the body, enqueues the POST and returns the Call at once so the caller can cancel it;
     * the outcome arrives later through the callback.
     */
    public static Call submitPost(String url, BaseParams params, final ResponseCallback callback) {
        RequestBody body = buildRequestBody(params);
        Request request = new Request.Builder().url(url).post(body).build();
        Log.d("OkHttpClientProxy", "submitPostRequest url = " + url);

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network-level failure has no HTTP status, so it is reported with code -1.
                notifyFailure(-1, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                handleResponse(response, callback);
            }
        });
        return call;
    }

    /**
     * params must not be null here; its query string is appended to url and no body is sent.
     */
    public static Call submitGet(String url, BaseParams params, final ResponseCallback callback) {
        String paramUrl = params.buildUrl(url);
        Log.d("OKHttp", "submitRequest paramUrl = " + paramUrl);
        Request request = new Request.Builder().url(paramUrl).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(-1, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                handleResponse(response, callback);
            }
        });
        return call;
    }

    /**
     * Chooses multipart for FileParams and a url-encoded form otherwise; in both cases each entry
     * of getSignedParams, including the sign, becomes one form field.
     */
    private static RequestBody buildRequestBody(BaseParams params) {
        if (params instanceof FileParams) {
            FileParams fileParams = (FileParams) params;
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.getSignedParams().entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            // Without a file, the multipart body holds only the text fields; a preset RequestBody
            // wins, otherwise the file is sent with the given content type.
            if (fileParams.getFile() != null) {
                RequestBody body = fileParams.getRequestBody();
                if (body == null) {
                    body = RequestBody.create(MediaType.parse(fileParams.getContentType()), fileParams.getFile());
                }
                builder.addFormDataPart(fileParams.getFieldName(), fileParams.getFileName(), body);
            }
            return builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.getSignedParams().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            return builder.build();
        }
    }

    /**
     * Only 2xx responses reach onSuccess. Reading the body with string() consumes and closes it.
     * Any exception in the try block is reported as a failure with the HTTP code and message
     * rather than the original exception, and that includes one thrown by callback.onSuccess
     * itself.
     */
    private static void handleResponse(Response response, ResponseCallback callback) {
        if (response.isSuccessful()) {
            try {
                String body = response.body().string();
                if (callback != null) {
                    callback.onSuccess(body);
                }
            } catch (Exception e) {
                notifyFailure(response.code(), new RuntimeException(response.message()), callback);
            }
        } else {
            // The body of an error response is never read, so it is closed here and then reported
            // with its status, e.g. 404 with its reason phrase.
            response.close();
            notifyFailure(response.code(), new RuntimeException(response.message()), callback);
        }
    }

    /**
     * A null callback makes the request fire-and-forget.
     */
    private static void notifyFailure(int code, Exception e, ResponseCallback callback) {
        if (callback != null) {
            callback.onFailure(code, e);
        }
    }
}

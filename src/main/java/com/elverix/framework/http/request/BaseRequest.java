/*
 * Describes one GET or POST call and turns its reply into listener events. A Builder checks the
 * method and URL, then creates either a BaseRequest or, for URLs ending in the getDmpId path, a
 * DmpIdRequest. execute hands the call to HttpClientProxy. The response body must be JSON with
 * status "1". Results and failures are both posted through ThreadUtils to the ResultListener
 * together with the extras map.
 */
package com.elverix.framework.http.request;

import android.text.TextUtils;

import com.elverix.framework.http.HttpClientProxy;
import com.elverix.framework.http.ResponseCallback;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.utils.DataUtils;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {
    private int method;
    private String url;
    private BaseParams params;
    protected ResultListener listener;
    protected Map<String, Object> extras;

    public BaseRequest(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.params = builder.params;
        this.listener = builder.listener;
        this.extras = builder.extras;
    }

    /**
     * Returns the enqueued Call, or null when setMethod was never called and method is still -1;
     * in that case nothing is sent and the listener is never told.
     */
    public Call execute() {
        // 0 = GET, 1 = POST
        if (method == 0) {
            return HttpClientProxy.submitGet(url, params, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    handleResponse(result);
                }

                @Override
                public void onFailure(int code, Exception e) {
                    handleError(code, e);
                }
            });
        } else if (method == 1) {
            return HttpClientProxy.submitPost(url, params, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    handleResponse(result);
                }

                @Override
                public void onFailure(int code, Exception e) {
                    handleError(code, e);
                }
            });
        }
        return null;
    }

    /**
     * Parse failures, including a status other than "1", are turned into an error with code -1
     * instead of reaching onSuccess.
     */
    protected void handleResponse(String response) {
        try {
            Result result = parseResponse(response);
            dispatchResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(-1, e);
        }
    }

    protected void handleError(int code, Exception e) {
        dispatchError(code, e);
    }

    /**
     * Example: {"status":"1","next":2,"data":"x"} yields next 2 and data passed through
     * DataUtils.decode. A missing next gives 0, and a missing data gives an empty string before
     * decoding. Subclasses override this to read data differently.
     */
    protected Result parseResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String status = jsonObject.optString("status");
        if (!"1".equals(status)) {
            throw new RuntimeException("status is " + status);
        }
        Result result = new Result();
        result.next = jsonObject.optInt("next");
        result.data = DataUtils.decode(jsonObject.optString("data"));
        return result;
    }

    /**
     * Hands the listener call to ThreadUtils.post instead of running it on OkHttp's callback
     * thread.
     */
    private void dispatchResult(final Result result) {
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result.data, result.next, extras);
            }
        });
    }

    private void dispatchError(final int code, final Exception e) {
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, e, extras);
            }
        });
    }

    /**
     * Carries the parsed next value and data text from parseResponse to dispatchResult.
     */
    static class Result {
        int next;
        String data;
    }

    public static class Builder {
        private int method;
        private String url;
        private BaseParams params;
        private ResultListener listener;
        private Map<String, Object> extras;

        public Builder() {
            // -1 marks an unset method, which makes execute send nothing; the empty url stays
            // until setUrl is called.
            method = -1;
            url = "";
        }

        // 0 = GET, 1 = POST
        public Builder setMethod(int method) {
            // Only 0 and 1 are accepted; any other value throws here rather than at execute.
            if (method != 0 && method != 1) {
                throw new RuntimeException("method must be get or post but now is " + method);
            }
            this.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            // TextUtils.isEmpty rejects both null and "".
            if (TextUtils.isEmpty(url)) {
                throw new RuntimeException("request url must not be empty");
            }
            this.url = url;
            return this;
        }

        public Builder setParams(BaseParams params) {
            this.params = params;
            return this;
        }

        public Builder setListener(ResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setExtras(Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        public BaseRequest build() {
            // Matching is by URL suffix, so a URL with a query string after this path builds a
            // plain BaseRequest.
            if (url.endsWith("/gateway/v1/ucenter/getDmpId")) {
                return new DmpIdRequest(this);
            }
            return new BaseRequest(this);
        }
    }
}

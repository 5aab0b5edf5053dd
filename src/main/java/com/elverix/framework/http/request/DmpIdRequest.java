/*
 * Handles the getDmpId reply like BaseRequest but keeps the data field exactly as returned.
 */
package com.elverix.framework.http.request;

import org.json.JSONException;
import org.json.JSONObject;

public class DmpIdRequest extends BaseRequest {

    public DmpIdRequest(Builder builder) {
        super(builder);
    }

    @Override
    protected Result parseResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String status = jsonObject.optString("status");
        if (!"1".equals(status)) {
            throw new RuntimeException("status is " + status);
        }
        Result result = new Result();
        result.next = jsonObject.optInt("next");
        result.data = jsonObject.optString("data");
        return result;
    }
}

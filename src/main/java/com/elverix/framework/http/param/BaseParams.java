/*
 * Collects request parameters in key order and merges in common parameters each time a query is
 * built. It can sign the resulting query for form submission.
 */
package com.elverix.framework.http.param;

import com.elverix.framework.CommonParamsManager;
import com.elverix.framework.utils.Md5Utils;

import java.util.Map;
import java.util.TreeMap;

public class BaseParams {
    /**
     * The sorted TreeMap keeps the query string, and so its signature, independent of insertion
     * order.
     */
    private Map<String, String> params = new TreeMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String buildUrl(String url) {
        String args = buildQuery();
        // Example: "a/b" becomes "a/b?k=v", while "a/b?x=1" becomes "a/b?x=1&k=v".
        return (!url.contains("?")) ? (url + "?" + args) : (url + "&" + args);
    }

    public Map<String, String> getSignedParams() {
        String sign = computeSign();
        // The sign is written into this object's map, and callers get a copy, so edits to the
        // returned map do not change these params.
        params.put("sign", sign);
        return new TreeMap<>(params);
    }

    private String computeSign() {
        return Md5Utils.md5(buildQuery() + "&SIGN_SECRET");
    }

    private String buildQuery() {
        // Common params overwrite caller params with the same key on every call. After the loop,
        // deleteCharAt drops the trailing '&', e.g. {a=1,b=2} gives "a=1&b=2&" and then "a=1&b=2".
        params.putAll(CommonParamsManager.getInstance().getCommonParamsProvider().getCommonParams());
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}

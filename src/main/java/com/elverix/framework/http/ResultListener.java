/*
 * Receives parsed outcomes plus the extras map given to the request builder.
 */
package com.elverix.framework.http;

import java.util.Map;

public interface ResultListener {
    void onSuccess(String result, int next, Map<String, Object> extras);
    void onFailure(int code, Exception e, Map<String, Object> extras);
}

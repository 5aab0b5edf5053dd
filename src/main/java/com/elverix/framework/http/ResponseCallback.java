/*
 * Receives a 2xx body as text, or a failure code and exception.
 */
package com.elverix.framework.http;

public interface ResponseCallback {
    void onSuccess(String result);
    void onFailure(int code, Exception e);
}

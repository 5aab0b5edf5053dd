/*
 * A callback with one method, onRetry, that takes no arguments and returns nothing.
 */
package com.elverix.aajachat.common.paging;

public interface RetryCallback {
    void onRetry();
}

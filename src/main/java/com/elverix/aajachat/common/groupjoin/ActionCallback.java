/*
 * Single-method callback with no arguments, so it can be given as a lambda.
 */
package com.elverix.aajachat.common.groupjoin;

/**
 * 通用动作回调
 */
public interface ActionCallback {
    void onAction();
}

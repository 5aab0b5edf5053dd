/*
 * Receives the outcome of a request: either granted, or the permissions that were refused.
 */
package com.uc.videomaker.common.permission;

public interface PermissionCallback {

    void onGranted();

    void onDenied(String[] deniedPermissions);
}

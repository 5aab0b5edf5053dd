/*
 * Each constant names the permission strings that are checked and requested together as one group.
 */
package com.uc.videomaker.common.permission;

import android.Manifest;

/**
 * A group of runtime permissions asked for together.
 */
public enum PermissionType {
    STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    CAMERA(Manifest.permission.CAMERA),
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    ACCOUNTS(Manifest.permission.GET_ACCOUNTS),
    SMS(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS),
    CALENDAR(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
    SHORTCUT("com.android.launcher.permission.INSTALL_SHORTCUT");

    /**
     * The varargs array is stored as passed and is read directly by the package's checker and
     * requester.
     */
    final String[] permissions;

    PermissionType(String... permissions) {
        this.permissions = permissions;
    }
}

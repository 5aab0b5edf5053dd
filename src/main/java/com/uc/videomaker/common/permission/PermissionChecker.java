/*
 * Compares a permission group with what the context currently holds, using ContextCompat.
 */
package com.uc.videomaker.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {

    public static boolean hasPermission(Context context, PermissionType type) {
        return getMissing(context, type.permissions).length == 0;
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context, PermissionType.STORAGE);
    }

    /**
     * The permissions of the list that are not granted yet.
     */
    static String[] getMissing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        // Each permission is checked on its own, so a partly granted group lists only the rest:
        // for STORAGE with read granted, only WRITE_EXTERNAL_STORAGE remains.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is granted the result is an empty array, not null; an empty input also
        // gives an empty array.
        return missing.toArray(new String[0]);
    }
}

package com.uc.videomaker.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The one requester of the app. Activities forward onRequestPermissionsResult here, and each
 * result goes to the callback of the request that carried its request code.
 */
public class PermissionRequester {

    private static final PermissionRequester INSTANCE = new PermissionRequester();

    private final SparseArray<PermissionCallback> callbacks = new SparseArray<>();
    private int nextRequestCode = 1;

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    /**
     * Grants at once when every permission of the type is already held (always below API 23);
     * otherwise asks the user for the missing ones.
     */
    public synchronized void request(Activity activity, PermissionType type, PermissionCallback callback) {
        String[] missing = PermissionChecker.getMissing(activity, type.permissions);
        if (missing.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
            return;
        }
        // Request codes stay within the 16 bits FragmentActivity allows.
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode % 0xffff + 1;
        callbacks.put(requestCode, callback);
        activity.requestPermissions(missing, requestCode);
    }

    public synchronized void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        callbacks.remove(requestCode);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result means the request was cancelled, which counts as a denial.
        if (denied.isEmpty() && permissions.length > 0) {
            callback.onGranted();
        } else {
            callback.onDenied(denied.toArray(new String[0]));
        }
    }
}

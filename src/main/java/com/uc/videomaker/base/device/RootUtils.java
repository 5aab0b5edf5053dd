/*
 * Reports a device as rooted from its build tags or from an su file at any of a fixed list of
 * paths.
 */
package com.uc.videomaker.base.device;

import android.os.Build;

import java.io.File;

public class RootUtils {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    /**
     * True on a test-keys build or when an su binary is present.
     */
    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // The first path that exists ends the loop with true.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}

package com.uc.videomaker.core.utils;

import android.app.Activity;

import com.elverix.framework.utils.StatusBarUtils;

public class WindowUtil {

    /**
     * Lays the activity out under a transparent status bar; the page background shows through it
     * and fitsSystemWindows keeps the content below it.
     */
    public static void setup(Activity activity) {
        StatusBarUtils.setTransparent(activity, false);
    }
}

/*
 * Converts dp to pixels and reports screen and status-bar size, all from the system display
 * metrics rather than from a given context, except dpToPxRounded.
 */
package com.elverix.framework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 屏幕显示相关工具类
 */
public class DisplayUtils {

    public static int screenWidth;
    public static int screenHeight;

    /**
     * 获取屏幕宽度(px)
     */
    public static int getScreenWidth() {
        // A zero value means not yet read; once set, later calls return the cached width even if
        // the metrics change.
        if (screenWidth > 0)
            return screenWidth;

        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        return screenWidth;
    }
    /**
     * 获取屏幕高度(px)
     */
    public static int getScreenHeight() {
        if (screenHeight > 0)
            return screenHeight;

        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        return screenHeight;
    }


    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight() {
        int statusBarHeightDp = 25;
        int defaultHeight = dpToPx(statusBarHeightDp);
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform has no status_bar_height dimen, a 25dp fallback is used.
        if (resourceId > 0) {
            return Resources.getSystem().getDimensionPixelSize(resourceId);
        } else {
            return defaultHeight;
        }
    }


    public static int dpToPx(float dp) {
        return (int)dpToPxFloat(dp);
    }

    public static float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Rounds half up where dpToPx truncates: with density 2.75, 10dp gives 28 here but 27 from
     * dpToPx.
     */
    public static int dpToPxRounded(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}

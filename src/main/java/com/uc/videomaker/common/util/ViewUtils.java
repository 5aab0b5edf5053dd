package com.uc.videomaker.common.util;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtils {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the last accepted click; such a click is dropped.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Widens the view's touch area by px on every side through a TouchDelegate on its parent,
     * once the view is laid out.
     */
    public static void expandTouchArea(final View view, final int px) {
        view.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.inset(-px, -px);
                ((View) view.getParent()).setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    public static void setTouchPadding(View view, int px) {
        expandTouchArea(view, px);
    }

    /**
     * Gives the view a borderless ripple of the given radius as touch feedback, kept apart from
     * its background.
     */
    public static void setRippleRadius(View view, int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(0x33000000), null, null);
            ripple.setRadius(radius);
            view.setForeground(ripple);
        }
    }
}

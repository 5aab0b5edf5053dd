/*
 * Shows, hides and detects the soft keyboard for an input field or activity, and each method
 * returns quietly on null arguments.
 */
package com.elverix.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * 键盘高度阈值
     */
    private static final double sKeyboardHeightThreshold = 0.8;
    private static final double sMinimumActivityHeight = 0.2;


    /**
     * 弹出键盘
     */
    public static void showSoftInput(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // If the direct show request is refused, the keyboard is toggled instead as a fallback.
        if (!imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 收起键盘
     */
    public static void hideSoftInput(EditText editText, Context context) {

        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hiding goes through the field's window token, so it only takes effect while the field is
        // attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }

    /**
     * 判断当前键盘是否显示
     */
    public static boolean isKeyboardShowing(Activity activity) {

        if (activity == null) {
            return false;
        }

        Rect visibilityRect = new Rect();
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        View contentView = window.getDecorView();
        if (contentView == null) {
            return false;
        }
        // The visible frame shrinks when the keyboard covers the window. The keyboard counts as
        // showing when that height lies strictly between 20% and 80% of the screen height. On a
        // 2000 px screen, 1100 px visible gives true, while 1900 or 300 gives false.
        contentView.getWindowVisibleDisplayFrame(visibilityRect);

        // 使用一个系数值，根据屏幕高度进行调整，来判断键盘是否显示
        if (visibilityRect.height() < DisplayUtils.getScreenHeight() * sKeyboardHeightThreshold
                && visibilityRect.height() > DisplayUtils.getScreenHeight() * sMinimumActivityHeight) {
            return true;
        }

        return false;
    }
}

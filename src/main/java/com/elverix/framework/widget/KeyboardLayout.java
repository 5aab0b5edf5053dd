/*
 * Watches global layout changes of its window to guess when the soft keyboard opens or closes. It
 * compares each visible-frame height with the last one it saw. It tells an optional listener the
 * result and passes the gap under the visible frame to KeyboardHeight.
 */
package com.elverix.framework.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.elverix.framework.chat.ui.helper.KeyboardHeight;
import com.elverix.framework.utils.DisplayUtils;

public class KeyboardLayout extends RelativeLayout {

    private KeyboardListener listener;

    private boolean keyboardShowing = false;
    /**
     * −1 until the first layout pass; any value of zero or less counts as not yet seen.
     */
    private int lastVisibleHeight = -1;

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The listener is registered once and is never removed here.
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
    }

    public KeyboardLayout(Context context) {
        this(context, null, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        /**
         * @param keyboardHeight  : 键盘高度
         */
        void onKeyboardChanged(boolean keyboardShowing, int keyboardHeight);
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        Rect visibleFrame = new Rect();

        @Override
        public void onGlobalLayout() {
            getWindowVisibleDisplayFrame(visibleFrame);
            int currentVisibleHeight = visibleFrame.height();
            int screenHeight = DisplayUtils.getScreenHeight();
            // The first layout only records a baseline and reports the keyboard as hidden with
            // height 0.
            if (lastVisibleHeight <= 0) {
                lastVisibleHeight = currentVisibleHeight; // 第一次
                KeyboardHeight.onHeightChanged(screenHeight - visibleFrame.bottom);
                if (listener != null) {
                    listener.onKeyboardChanged(false, 0);
                }
                return;
            }

            // Layouts that do not change the visible height produce no callback.
            if (currentVisibleHeight == lastVisibleHeight) {
                return;
            }

            // 一般会出现在键盘的收起和弹出时
            int hExceptKeyboardInitial = Math
                    .abs(currentVisibleHeight - lastVisibleHeight);
            int keyboard = 0;
            // 键盘收起和弹出时的整个大布局的高度变化是很大的
            if (hExceptKeyboardInitial > (screenHeight / 5) && (currentVisibleHeight < lastVisibleHeight)) {
                // 键盘出现
                keyboard = hExceptKeyboardInitial;
                keyboardShowing = true;
            } else {
                // 键盘收起
                KeyboardHeight.onHeightChanged(screenHeight - visibleFrame.bottom);
                keyboard = 0;
                keyboardShowing = false;
            }
            // The baseline moves on every change, so the reported height is the change from the
            // previous layout, not from the first one.
            lastVisibleHeight = currentVisibleHeight;

            if (listener != null) {
                listener.onKeyboardChanged(keyboardShowing, Math.abs(keyboard));
            }
        }
    }
}

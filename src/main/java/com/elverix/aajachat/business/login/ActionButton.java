/*
 * A full-width action bar built in code: a bold white-text TextView pinned to the bottom of this
 * FrameLayout, which starts inactive (gray and not clickable) until setActive(true) turns it teal
 * and clickable. Each accepted tap passes a fast-click check and then reaches the
 * ButtonClickListener given at construction.
 */
package com.elverix.aajachat.business.login;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.aajachat.common.style.ThemeTokens;

public class ActionButton extends FrameLayout {
    public interface ButtonClickListener {
        void onClick();
    }

    private TextView button;
    
    private ButtonClickListener listener;

    public ActionButton(Context context, int textStrRes, ButtonClickListener listener) {
        super(context);

        // The click handler reads this field only when a tap arrives, so a null listener fails on
        // the first accepted click, not here.
        this.listener = listener;
        init(textStrRes);
    }

    /**
     * Clickability and color change together, so the bar looks active exactly when taps are
     * accepted.
     */
    public void setActive(boolean active) {
        button.setClickable(active);
        button.setBackgroundColor(active?ThemeTokens.colorTealBlue:ThemeTokens.colorBlackAlpha20);
    }

    public void setLabel(String text) {
        button.setText(text);
    }

    private void init(int textStrRes) {
        button = new TextView(getContext());
        button.setBackgroundColor(ThemeTokens.colorBlackAlpha20);
        button.setText(textStrRes);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setTextColor(0xffffffff);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that ViewUtils.isFastClick flags are dropped without calling the listener.
                if (ViewUtils.isFastClick()) {
                    return;
                }
                listener.onClick();
            }
        });
        // This must come after setOnClickListener, which makes the view clickable, so the bar
        // starts disabled to match its gray background.
        button.setClickable(false);
        // The bar is 56dp tall and spans the full width less 24dp on each side, sitting 24dp above
        // the bottom edge.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = ThemeTokens.sizeDp24;
        params.leftMargin = params.rightMargin = ThemeTokens.sizeDp24;
        addView(button, params);
    }
}

/*
 * A read-only form row built inside a FrameLayout: a small gray label at the top, a larger bold
 * value that starts as gray hint text, an icon glyph at the right edge and a 1dp divider along the
 * bottom. FrameLayout stacks its children, so their vertical placement comes only from topMargin
 * and gravity. setValue replaces the hint with real text and turns it black.
 */
package com.elverix.aajachat.business.login;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class InfoRowView extends FrameLayout {

    private TextView valueView;
    private TextView iconView;

    public InfoRowView(Context context, int labelStrRes, int hintStrRes) {
        super(context);

        init(labelStrRes, hintStrRes);
    }

    /**
     * Null or empty values are ignored, so earlier text and color stay. After a real value is
     * shown, passing an empty one does not bring back the gray hint.
     */
    public void setValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            valueView.setTextColor(0xff000000);
            valueView.setText(value);
        }
    }

    private void init(int labelStrRes, int hintStrRes) {
        addLabel(labelStrRes);
        addValue(hintStrRes);
        addIcon();
        addDivider();
    }

    private void addLabel(int strRes) {
        TextView label = new TextView(getContext());
        label.setText(strRes);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        label.setTextColor(ThemeTokens.colorBlackAlpha30);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ThemeTokens.sizeDp24;
        params.topMargin = ThemeTokens.sizeDp8;
        addView(label, params);
    }

    private void addValue(int strRes) {
        valueView = new TextView(getContext());
        valueView.setText(strRes);
        valueView.setTextColor(ThemeTokens.colorBlackAlpha30);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 30dp top margin puts the value under the label, which sits at 8dp.
        params.topMargin = ThemeTokens.sizeDp30;
        params.leftMargin = ThemeTokens.sizeDp24;
        addView(valueView, params);
    }

    private void addIcon() {
        iconView = new TextView(getContext());
        iconView.setTypeface(UiStyles.getIconTypeface());
        iconView.setText("\ue623");
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        iconView.setTextColor(ThemeTokens.colorBlackAlpha30);
        iconView.setGravity(Gravity.CENTER);
        // The icon is a 16dp square at the end edge, 32dp from the top and 24dp in from the right,
        // roughly level with the value text.
        LayoutParams params = new LayoutParams(ThemeTokens.sizeDp16, ThemeTokens.sizeDp16);
        params.gravity = Gravity.END;
        params.topMargin = ThemeTokens.sizeDp32;
        params.rightMargin = ThemeTokens.sizeDp24;
        addView(iconView, params);
    }

    private void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(ThemeTokens.colorGrayE0);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp1);
        params.leftMargin = ThemeTokens.sizeDp24;
        // The divider starts 24dp in from the left, lined up with the label and value, and runs to
        // the right edge at the bottom.
        params.gravity = Gravity.BOTTOM;
        addView(divider, params);
    }
}

/*
 * Lays out the content of a small overlay dialog as a vertical stack: a fixed-size icon above a
 * single line of white text, on a half-transparent black rounded background. The icon and text
 * resources are passed once to the constructor, and the child views are built right away. The
 * getters hand out those child views so a caller can animate or change them afterwards.
 */
package com.elverix.aajachat.common.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class DialogContentView extends LinearLayout {

    private ImageView icon;
    private TextView text;

    public DialogContentView(Context context, int iconRes, int textRes) {
        super(context);
        setup(iconRes, textRes);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getText() {
        return text;
    }

    private void setup(int iconRes, int textRes) {
        setOrientation(VERTICAL);
        // Both gradient stops use the same color, which gives a flat translucent fill with rounded
        // corners.
        setBackground(UiStyles.createRadiusGradient(
                new int[] {ThemeTokens.colorBlackAlpha50, ThemeTokens.colorBlackAlpha50},
                ThemeTokens.sizeDp5));
        addIcon(iconRes);
        addText(textRes);
    }

    private void addIcon(int iconRes) {
        icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        LayoutParams params = new LayoutParams(ThemeTokens.sizeDp36, ThemeTokens.sizeDp36);
        params.topMargin = ThemeTokens.sizeDp22;
        // The layout sets no padding of its own, so the margins on the icon and the text are what
        // give the box its inner spacing.
        params.leftMargin = params.rightMargin = ThemeTokens.sizeDp38;
        addView(icon, params);
    }

    private void addText(int textRes) {
        text = new TextView(getContext());
        text.setText(textRes);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        text.setTextColor(Color.WHITE);
        // Long texts stay on one line instead of wrapping.
        text.setSingleLine();
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ThemeTokens.sizeDp12;
        params.leftMargin = params.rightMargin = ThemeTokens.sizeDp16;
        params.bottomMargin = ThemeTokens.sizeDp28;
        addView(text, params);
    }

}

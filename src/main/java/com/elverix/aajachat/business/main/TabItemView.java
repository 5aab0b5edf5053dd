/*
 * Draws one bottom-bar tab as a FrameLayout holding a 20dp icon and a 12dp label, placed by their
 * top margins. setSelected restyles both children and does not call the superclass, so the view's
 * own selected flag is left unchanged.
 */
package com.elverix.aajachat.business.main;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverix.aajachat.common.style.ThemeTokens;

/**
 * 底部导航单个 Tab 项。
 * 纵向排列：图标 + 文字标签。
 * 选中 → 图标不透明、文字白色；未选中 → 图标半透明。
 */
public class TabItemView extends FrameLayout {

    private ImageView icon;
    private TextView  label;

    public TabItemView(Context context, int labelRes, int iconRes) {
        super(context);
        setup(labelRes, iconRes);
    }

    @Override
    public void setSelected(boolean selected) {
        // An alpha of 255 is fully opaque; 127 is about half.
        if (selected) {
            icon.setImageAlpha(255);
            label.setTextColor(Color.WHITE);
        } else {
            icon.setImageAlpha(127);
            label.setTextColor(ThemeTokens.colorWhiteAlpha30);
        }
    }

    // ── 初始布局 ─────────────────────────────────────────────────────────────

    protected void setup(int labelRes, int iconRes) {
        // setSelected uses icon and label, so both must exist before it is called. Running setup
        // from the constructor ensures they do.
        addIcon(iconRes);
        addLabel(labelRes);
    }

    private void addIcon(int iconRes) {
        icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setImageResource(iconRes);
        LayoutParams lp = new LayoutParams(ThemeTokens.sizeDp20, ThemeTokens.sizeDp20);
        lp.gravity   = Gravity.CENTER_HORIZONTAL;
        // The icon spans 10-30dp from the top, and the label starts at 32dp, all within the 56dp
        // tab bar.
        lp.topMargin = ThemeTokens.sizeDp10;
        addView(icon, lp);
    }

    private void addLabel(int labelRes) {
        label = new TextView(getContext());
        label.setText(labelRes);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The label starts white, which is the selected look, until setSelected is first called.
        label.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = ThemeTokens.sizeDp32;
        lp.gravity   = Gravity.CENTER_HORIZONTAL;
        addView(label, lp);
    }
}

/*
 * Draws the join action as a rounded teal pill. Its content is a horizontal row, centred across
 * the width, holding a bold join label followed by a smaller cost label in the icon typeface. It
 * has no click handling or state of its own; the owner sets the listener, as GroupItemView does.
 * Everything is built once in the constructor.
 */
package com.elverix.aajachat.common.groupjoin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class JoinButton extends FrameLayout {

    public JoinButton(Context context) {
        super(context);
        init();
    }

    // ==================== 私有初始化 ====================

    private void init() {
        addBackground();
        LinearLayout row = createRow();
        addJoinLabel(row);
        addTicketLabel(row);
    }

    /* ---------- 背景 ---------- */
    private void addBackground() {
        setBackground(UiStyles.createRadiusGradient(new int[]{
                ThemeTokens.colorTealBlue, ThemeTokens.colorTealBlue
        }, ThemeTokens.sizeDp28));
    }

    /* ---------- 横向容器 ---------- */
    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width with CENTER_HORIZONTAL centres the pair as a unit. MATCH_PARENT
        // height lets each label's Gravity.CENTER centre its text vertically.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(row, lp);
        return row;
    }

    /* ---------- “加入聊天”文字 ---------- */
    private void addJoinLabel(LinearLayout row) {
        TextView label = new TextView(getContext());
        label.setText(R.string.join_chat);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        label.setTextColor(Color.WHITE);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setGravity(Gravity.CENTER);

        // The addView(width, height) overload lets the row create its own LinearLayout params. The
        // values are plain size constants, so FrameLayout's constant names give the same sizes.
        row.addView(label, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /* ---------- 门票消耗 icon 字体标签 ---------- */
    private void addTicketLabel(LinearLayout row) {
        TextView cost = new TextView(getContext());
        cost.setTypeface(UiStyles.getIconTypeface());
        cost.setText("-1 \ue628");
        cost.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        cost.setTextColor(Color.WHITE);
        cost.setGravity(Gravity.CENTER);

        // LinearLayout params are used because the row is a LinearLayout, which applies the 8dp
        // leftMargin as the gap after the join label.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.leftMargin = ThemeTokens.sizeDp8;
        row.addView(cost, lp);
    }
}

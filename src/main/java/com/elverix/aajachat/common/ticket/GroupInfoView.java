/*
 * Shows a compact group summary inside a 56dp rounded strip: a 40dp oval cover at the left, the
 * group name on a top line and a fixed subtitle below it. The outer view only hosts the strip.
 * createLayout builds, adds and returns it, and each later step draws into that returned
 * container, so createLayout must run first.
 */
package com.elverix.aajachat.common.ticket;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elverix.framework.widget.roundimg.RoundedImageView;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;
import com.elverix.framework.http.model.HeadUrlModel;

public class GroupInfoView extends FrameLayout {

    // ==================== 构造 ====================

    public GroupInfoView(Context context, GroupBean group) {
        super(context);
        init(group);
    }

    // ==================== 私有初始化 ====================

    private void init(GroupBean group) {
        FrameLayout container = createLayout();
        addCover(container, group);
        addName(container, group);
        addSubtitle(container);
    }

    /* ---------- 各子 View 创建 ---------- */

    private FrameLayout createLayout() {
        FrameLayout container = new FrameLayout(getContext());
        // Equal colour stops give a solid fill with small 2dp corners.
        container.setBackground(UiStyles.createRadiusGradient(new int[]{
                ThemeTokens.colorBlackAlpha5, ThemeTokens.colorBlackAlpha5
        }, ThemeTokens.sizeDp2));

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
        lp.rightMargin = lp.leftMargin = ThemeTokens.sizeDp24;
        lp.topMargin = lp.bottomMargin = ThemeTokens.sizeDp16;
        addView(container, lp);
        return container;
    }

    private void addCover(FrameLayout container, GroupBean group) {
        RoundedImageView cover = new RoundedImageView(getContext());
        cover.setOval(true);
        Glide.with(getContext())
                .load(new HeadUrlModel(group.mGroupCover))
                .placeholder(R.drawable.default_group_cover)
                .into(cover);

        LayoutParams lp = new LayoutParams(ThemeTokens.sizeDp40, ThemeTokens.sizeDp40);
        // CENTER_VERTICAL in the 56dp strip leaves (56 - 40) / 2 = 8dp above and below the cover.
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = ThemeTokens.sizeDp8;
        container.addView(cover, lp);
    }

    private void addName(FrameLayout container, GroupBean group) {
        TextView name = new TextView(getContext());
        name.setText(group.mGroupName);
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        name.setTextColor(ThemeTokens.colorBlackAlpha50);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 56dp = 8dp cover margin + 40dp cover + 8dp gap, so the text starts just right of the
        // cover. The subtitle uses the same value, so both lines align.
        lp.leftMargin = ThemeTokens.sizeDp56;
        // An 8dp top margin puts the name near the top of the strip, above the subtitle at 30dp.
        // The 8dp right margin keeps a long name, cut by single-line ellipsizing, off the strip's
        // edge.
        lp.topMargin = lp.rightMargin = ThemeTokens.sizeDp8;
        container.addView(name, lp);
    }

    private void addSubtitle(FrameLayout container) {
        TextView sub = new TextView(getContext());
        // The subtitle is a fixed literal rather than a resource string, and it is the same for
        // every group.
        sub.setText("100% Working");
        sub.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        sub.setTextColor(ThemeTokens.colorTealBlue);
        sub.setSingleLine();

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ThemeTokens.sizeDp56;
        lp.topMargin = ThemeTokens.sizeDp30;
        container.addView(sub, lp);
    }
}

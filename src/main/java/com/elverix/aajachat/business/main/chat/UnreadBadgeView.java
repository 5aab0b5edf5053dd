package com.elverix.aajachat.business.main.chat;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

/**
 * The header's friend-request entry on the Chat tab: an add-friend icon with the count of unseen
 * requests at its top right.
 */
public class UnreadBadgeView extends FrameLayout {

    private TextView countView;

    public UnreadBadgeView(Context context) {
        super(context);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.add_friend_icon);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams iconLp = new LayoutParams(ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
        iconLp.gravity = Gravity.START | Gravity.BOTTOM;
        iconLp.topMargin = iconLp.rightMargin = ThemeTokens.sizeDp8;
        addView(iconView, iconLp);

        countView = UiStyles.createBadgeView(context);
        LayoutParams countLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countLp.gravity = Gravity.END | Gravity.TOP;
        addView(countView, countLp);
        setCount(0);
    }

    public void setCount(int count) {
        UnreadBadge.showCount(countView, count);
    }
}

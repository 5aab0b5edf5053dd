package com.elverix.aajachat.business.main.chat;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.elverix.aajachat.business.main.TabItemView;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

/**
 * The Chat tab of the bottom bar: a tab item with a red count at the top right of its icon.
 */
public class UnreadBadge extends TabItemView {

    private TextView badgeView;

    public UnreadBadge(Context context, int labelRes, int iconRes) {
        super(context, labelRes, iconRes);
        badgeView = UiStyles.createBadgeView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 20dp icon is centred, so a 16dp left shift from the centre lands on its right edge.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        lp.leftMargin = ThemeTokens.sizeDp16;
        lp.topMargin = ThemeTokens.sizeDp4;
        addView(badgeView, lp);
        setUnreadCount(0);
    }

    public void setUnreadCount(int count) {
        showCount(badgeView, count);
    }

    /** Zero or less hides the count; more than 99 shows "99+". */
    static void showCount(TextView countView, int count) {
        countView.setVisibility(count > 0 ? VISIBLE : GONE);
        countView.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}

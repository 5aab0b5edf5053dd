/*
 * Placeholder for a group list with no items: an icon glyph drawn with the app's icon typeface
 * sits above a hint string, in a vertical group centered in a FrameLayout. GroupListContent
 * creates it as its empty-state view, and nothing is bound to it afterwards.
 */
package com.elverix.aajachat.business.mygroup.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class EmptyGroupView extends FrameLayout {

    public EmptyGroupView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // The group wraps its content and is centered, so the icon and hint stay together in the
        // middle of whatever space the list area gives.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(container, lp);

        TextView iconTextView = new TextView(getContext());
        iconTextView.setTypeface(UiStyles.getIconTypeface());
        // The character only shows the intended icon when drawn with the icon typeface set above.
        iconTextView.setText("\ue639");
        iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80);
        iconTextView.setTextColor(ThemeTokens.colorBlackAlpha20);
        iconTextView.setGravity(Gravity.CENTER);
        // A fixed square box of ThemeTokens.sizeDp80 on each side holds the glyph, so its size
        // does not depend on font metrics.
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(ThemeTokens.sizeDp80, ThemeTokens.sizeDp80);
        iconLp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(iconTextView, iconLp);

        TextView hintTextView = new TextView(getContext());
        hintTextView.setText(getResources().getString(R.string.my_group_empty_hint));
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintTextView.setTextColor(ThemeTokens.colorBlackAlpha20);
        // Centered gravity keeps a hint that wraps to several lines centered as well.
        hintTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintLp.topMargin = ThemeTokens.sizeDp16;
        // The side margins make a long hint wrap before it reaches the screen edges.
        hintLp.leftMargin = hintLp.rightMargin = ThemeTokens.sizeDp60;
        hintLp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(hintTextView, hintLp);
    }

}

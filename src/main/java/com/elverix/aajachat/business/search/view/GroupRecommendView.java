/*
 * Builds a frame holding one black heading label from a string resource, vertically centered and
 * inset 16 dp from the left. The view is fully built in the constructor and has no state or
 * callbacks.
 */
package com.elverix.aajachat.business.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;

public class GroupRecommendView extends FrameLayout {

    public GroupRecommendView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        TextView textView = new TextView(getContext());
        textView.setText(getResources().getString(R.string.search_group_recommend));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams textLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The left margin is the only inset; the text still spans the full height, so
        // CENTER_VERTICAL centers it within the frame.
        textLp.leftMargin = ThemeTokens.sizeDp16;
        addView(textView, textLp);
    }
}

/*
 * Builds a frame that shows a grey message from a string resource, centered and filling the whole
 * frame, with a 1 dp divider line along its bottom edge. All children are created once in the
 * constructor, and nothing changes afterwards.
 */
package com.elverix.aajachat.business.search.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;

public class EmptyResultView extends FrameLayout {

    public EmptyResultView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        TextView textView = new TextView(getContext());
        textView.setText(getResources().getString(R.string.search_empty_result));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(ThemeTokens.colorBlackAlpha30);
        textView.setGravity(Gravity.CENTER);
        addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View line = new View(getContext());
        line.setBackgroundColor(ThemeTokens.colorBlackAlpha5);
        LayoutParams lineLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp1);
        // Bottom gravity keeps the divider on the lower edge; without it the FrameLayout would
        // place the line at the top, over the text.
        lineLp.gravity = Gravity.BOTTOM;
        addView(line, lineLp);
    }
}

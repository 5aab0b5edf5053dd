/*
 * Base row view for chat messages: a vertical LinearLayout whose first child is a centered time
 * label, hidden until setTimeText gets a non-empty string. Subclasses call super(context) and then
 * add or inflate their own content, so that content always lands below the time label. Subclasses
 * implement MessageBinder.bind and shorten user names with truncate.
 */
package com.elverix.framework.chat.ui.session.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.framework.R;

public abstract class BaseMessageView extends LinearLayout implements MessageBinder {

    protected TextView timeView;

    public BaseMessageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // initViews is private, so a subclass method with the same name does not replace this
        // call, and the time label is added before any subclass child.
        initViews();
        int size10px = (int) getResources().getDimension(R.dimen.size_10dp);
        setPadding(size10px, size10px, size10px, size10px);
    }

    private void initViews() {
        timeView = new TextView(getContext());
        // getDimension already returns pixels, so the size is applied in PX units.
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                        R.dimen.text_size_12sp));
        timeView.setTextColor(getResources().getColor(R.color.chat_item_time_color));
        timeView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.size_16dp));
        timeView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(timeView, timeParams);
        timeView.setVisibility(GONE);
    }

    protected void setTimeText(String timeText) {
        if (TextUtils.isEmpty(timeText)) {
            timeView.setVisibility(GONE);
        } else {
            timeView.setVisibility(VISIBLE);
            timeView.setText(timeText);
        }
    }

    /**
     * Strings over 20 characters become their first 20 plus "...", so a 25-character name gives 23
     * characters; null and shorter strings come back unchanged.
     */
    protected String truncate(String str) {
        if (str != null && str.length() > 20) {
            return str.substring(0, 20) + "...";
        }
        return str;
    }
}

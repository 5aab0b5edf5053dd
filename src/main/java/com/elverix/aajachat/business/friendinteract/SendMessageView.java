/*
 * Shows the already-friends state. Below the summary it adds one 48 dp white row holding a
 * centered "send message" label with an icon on its left, and tapping the label calls the
 * listener.
 */
package com.elverix.aajachat.business.friendinteract;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.friends.simpleinfo.SimpleInfoBaseView;
import com.elverix.aajachat.common.style.ThemeTokens;

/**
 * 好友申请通过后看到的页面，显示一个发送消息的按钮
 */
public class SendMessageView extends SimpleInfoBaseView {

    /**
     * Implemented by the presenter, which opens the chat with the other user when this is called.
     */
    public interface OnSendListener {
        void onSendMessage();
    }

    private OnSendListener listener;

    public SendMessageView(Context context, OnSendListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void buildContent(LinearLayout container) {
        // The full-width white FrameLayout gives the row its background. The label inside wraps
        // its content, so the icon and text are centered together as one unit.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48);
        params.topMargin = ThemeTokens.sizeDp12;
        container.addView(frameLayout, params);

        TextView sendView = new TextView(getContext());
        sendView.setText(R.string.send_msg);
        sendView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        sendView.setTextColor(ThemeTokens.colorTealBlueAlt);
        sendView.setGravity(Gravity.CENTER);

        Drawable drawable = getResources().getDrawable(R.drawable.send_msg_icon);
        // setCompoundDrawables draws with the drawable's bounds exactly as they are, so without
        // setting them to the intrinsic size the icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        sendView.setCompoundDrawables(drawable, null, null, null);
        sendView.setCompoundDrawablePadding(ThemeTokens.sizeDp4);

        FrameLayout.LayoutParams paramsForSendView = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        paramsForSendView.gravity = Gravity.CENTER;
        frameLayout.addView(sendView, paramsForSendView);

        // Only the label is clickable, not the whole white row around it.
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSendMessage();
            }
        });
    }

}

/*
 * Shows a pending friend request as the other user's summary followed by three full-width white
 * rows 48 dp tall: the request's message, a bold add button and a bold ignore button. buildContent
 * adds the rows, and the two buttons only forward taps to the listener, which the presenter
 * supplies and which sends the request's new state.
 */
package com.elverix.aajachat.business.friendinteract;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.friends.simpleinfo.SimpleInfoBaseView;
import com.elverix.aajachat.business.friendrequest.FriendRequestBean;
import com.elverix.aajachat.common.style.ThemeTokens;

/**
 * 添加好友的UI，有添加和忽略两个按钮。
 * 好友请求等待处理的时候展示FriendRequestView，已成好友的时候展示SendMessageView
 */
public class FriendRequestView extends SimpleInfoBaseView {

    /**
     * Callbacks fired by the add and ignore rows. They take no arguments, so the implementer must
     * keep its own reference to the request.
     */
    interface RequestActionListener {
        void onAccept();
        void onIgnore();
    }

    private RequestActionListener listener;

    private FriendRequestBean requestBean;

    public FriendRequestView(Context context, FriendRequestBean requestBean, RequestActionListener listener) {
        super(context);
        this.requestBean = requestBean;
        this.listener = listener;

        // Fills the summary from the request's own id, nickname and thumbnail, so a name and
        // picture are shown before any fetched profile is bound.
        bindUser(requestBean.otherAppUid, requestBean.otherNickname, requestBean.otherThumbnail);
    }

    @Override
    protected void buildContent(LinearLayout container) {
        // The call order sets the vertical order of the rows: message, then add, then ignore.
        addHeader(container);
        addAcceptButton(container);
        addIgnoreButton(container);
    }

    private void addHeader(LinearLayout container) {
        final TextView addText = new TextView(getContext());
        addText.setBackgroundColor(Color.WHITE);
        addText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addText.setTextColor(ThemeTokens.colorGrayBlue);
        addText.setGravity(Gravity.CENTER_VERTICAL);
        addText.setPadding(ThemeTokens.sizeDp12, 0, 0, 0);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48);
        params.topMargin = ThemeTokens.sizeDp12;
        container.addView(addText, params);

        // requestBean is read only when the posted runnable runs on the view's message queue, not
        // while buildContent runs, so the field need not be set yet when this row is built.
        post(new Runnable() {
            @Override
            public void run() {
                addText.setText(requestBean.addText);
            }
        });
    }

    private void addAcceptButton(LinearLayout container) {
        TextView acceptView = new TextView(getContext());
        acceptView.setBackgroundColor(Color.WHITE);
        acceptView.setText(R.string.add);
        acceptView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        acceptView.setTextColor(ThemeTokens.colorTealBlueAlt);
        acceptView.setGravity(Gravity.CENTER);
        acceptView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48);
        params.topMargin = ThemeTokens.sizeDp12;
        container.addView(acceptView, params);
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap is forwarded as it is; this view keeps no state about whether the
                // request has already been handled.
                listener.onAccept();
            }
        });
    }

    private void addIgnoreButton(LinearLayout container) {
        TextView ignoreView = new TextView(getContext());
        ignoreView.setText(R.string.ignore);
        ignoreView.setBackgroundColor(Color.WHITE);
        ignoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ignoreView.setTextColor(ThemeTokens.colorGrayBlue);
        ignoreView.setTypeface(Typeface.DEFAULT_BOLD);
        ignoreView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48);
        // The add row sits 12 dp below the message, but the ignore row uses only 2 dp, so the two
        // buttons appear as a pair.
        params.topMargin = ThemeTokens.sizeDp2;
        container.addView(ignoreView, params);
        ignoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIgnore();
            }
        });
    }

}

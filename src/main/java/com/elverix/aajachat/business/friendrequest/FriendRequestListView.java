/*
 * Lays out the friend request screen as a title bar with a content area below it. The adapter
 * argument picks the content. The presenter passes null when there are no requests, and this view
 * then shows a white empty hint. Otherwise it builds a vertical RecyclerView on that adapter. In
 * either case the content gets the same layout params, which start it below the title bar.
 */
package com.elverix.aajachat.business.friendrequest;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.EmptyView;
import com.elverix.aajachat.common.ui.TitleBar;

public class FriendRequestListView extends FrameLayout {

    public FriendRequestListView(Context context, RecyclerView.Adapter adapter) {
        super(context);
        setupContent(adapter);
    }

    private void setupContent(RecyclerView.Adapter adapter) {
        addTitleBar();
        addListContent(adapter);
    }

    private void addTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setTitleText(getResources().getString(R.string.friend_verify));
        addView(titleBar, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private void addListContent(RecyclerView.Adapter adapter) {
        // When this branch is taken, no RecyclerView is ever created, so the presenter's later row
        // updates have nothing to update.
        if (adapter == null) {
            EmptyView emptyView = new EmptyView(getContext());
            emptyView.setBackgroundColor(Color.WHITE);
            emptyView.setHintTextResId(R.string.no_friend_request_hint);
            addView(emptyView, getContentLp());
        } else {
            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setBackgroundColor(Color.WHITE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // The list fills its parent, so its size doesn't depend on the adapter's contents.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            addView(recyclerView, getContentLp());
        }
    }

    private LayoutParams getContentLp() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The offset equals the title bar's sizeDp56 height, so the content starts below the bar
        // instead of drawing under it in this FrameLayout.
        lp.topMargin = ThemeTokens.sizeDp56;
        return lp;
    }
}

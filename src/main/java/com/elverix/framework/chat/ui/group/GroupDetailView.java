/*
 * Shows a group's notice and a preview of its members, and passes back, exit and "more" taps to a
 * GroupDetailContract. Child views are looked up and wired once inflation finishes, and a loading
 * indicator runs until showDetail or hideDetail stops it. The member grid has four columns and
 * previews at most eight members. When there are more than eight, a more button appears for the
 * full list.
 */
package com.elverix.framework.chat.ui.group;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.framework.R;
import com.elverix.framework.chat.ui.widget.ChatLoadMoreView;
import com.elverix.framework.widget.SpaceItemDecoration;

import java.util.List;

public class GroupDetailView extends LinearLayout implements View.OnClickListener {

    private GroupDetailContract presenter;

    private View titleContainer;

    private TextView exitButton;

    private RecyclerView memberList;

    private GroupMemberAdapter memberAdapter;

    private TextView moreButton;

    private TextView noticeContent;

    private View loadingView;

    private ChatLoadMoreView loadMoreView;

    private TextView titleText;

    public GroupDetailView(Context context) {
        super(context);
    }

    public GroupDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views exist only after inflation, so all lookups and listener wiring wait for this
     * callback.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        titleContainer = findViewById(R.id.view_chat_group_title_container);
        exitButton = (TextView) findViewById(R.id.tv_group_exit_button);
        memberList = (RecyclerView) findViewById(R.id.rv_chat_group_member);
        moreButton = (TextView) findViewById(R.id.tv_group_more_button);
        noticeContent = (TextView) findViewById(R.id.tv_group_notice_content);
        loadingView = findViewById(R.id.view_loading);
        loadMoreView = (ChatLoadMoreView) findViewById(R.id.iv_load_more);
        titleText = (TextView) findViewById(R.id.tv_chat_title);

        titleContainer.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Four columns with 6dp item spacing; the eight-member preview limit fills exactly two
        // rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        int itemSpace = ((int) getResources().getDimension(R.dimen.size_6dp));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(itemSpace);
        memberList.addItemDecoration(itemDecoration);
        memberList.setLayoutManager(layoutManager);
        memberAdapter = new GroupMemberAdapter();
        memberList.setAdapter(memberAdapter);
        // The spinner runs from inflation until showDetail or hideDetail stops it.
        loadMoreView.startLoading();
    }

    /**
     * This must be called before any click is handled, because onClick calls the presenter without
     * a null check.
     */
    public void setPresenter(GroupDetailContract presenter) {
        this.presenter = presenter;
    }

    /**
     * The notice is set and both loading indicators are cleared even when members is null or
     * empty. In that case, list visibility and the title are left as they were. With 12 members,
     * the first 8 are shown, the more button appears, and the title uses 12, not 8.
     */
    public void showDetail(List<GroupMember> members, String notice) {
        noticeContent.setText(notice);
        loadingView.setVisibility(GONE);
        loadMoreView.stopLoading();
        if (members == null || members.size() == 0) {
            return;
        }
        memberList.setVisibility(VISIBLE);
        // At most eight members are shown inline; the more button covers the rest
        if (members.size() <= 8) {
            moreButton.setVisibility(GONE);
            memberAdapter.setMembers(members);
        } else {
            moreButton.setVisibility(VISIBLE);
            // subList is a view backed by the caller's list, so the adapter holds a window onto
            // that list rather than a separate copy.
            memberAdapter.setMembers(members.subList(0, 8));
        }
        memberAdapter.notifyDataSetChanged();
        String titleStr = String.format(getResources().getString(R.string.chat_group_info_title),
                members.size());
        titleText.setText(titleStr);
    }

    /**
     * Stops loading and hides only the member grid; the notice text and the title keep their
     * current values.
     */
    public void hideDetail() {
        memberList.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        loadMoreView.stopLoading();
    }

    /**
     * Views are matched by reference against the fields set in initViews. Taps on any other view
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == titleContainer) {
            presenter.onBackClick();
        } else if (v == exitButton) {
            presenter.onExitClick();
        } else if (v == moreButton) {
            presenter.onMoreClick();
        }
    }
}

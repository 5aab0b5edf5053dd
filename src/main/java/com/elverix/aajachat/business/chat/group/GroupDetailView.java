/*
 * Root view of the group detail screen, inflated from layout. After inflation it finds its
 * children, sets up a four-column member grid and a resource preview, and sends clicks to the
 * presenter. Each showGroupInfo call rebinds the notice, members, title count and resource preview
 * from one GroupInfoBean. hideContent is the failure path. The loading view and the load-more
 * indicator stay up until either of these two calls runs.
 */
package com.elverix.aajachat.business.chat.group;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.chat.bean.GroupInfoBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceMediaBean;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.framework.chat.ui.widget.ChatLoadMoreView;
import com.elverix.framework.widget.SpaceItemDecoration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupDetailView extends LinearLayout implements View.OnClickListener {
    private View titleContainer;
    private TextView exitButton;
    private RecyclerView memberList;
    private TextView moreButton;
    private TextView noticeText;
    private TextView titleText;
    private View loadingView;
    private ChatLoadMoreView loadMoreView;
    private GroupMemberAdapter memberAdapter;
    private String chatName;
    private GroupDetailPresenter presenter;
    private FrameLayout resourceLayout;
    private GroupResourcePreview resourcePreview;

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
     * Child views exist only once inflation finishes, so the lookups cannot run in the
     * constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        titleContainer = findViewById(R.id.view_chat_group_title_container);
        exitButton = findViewById(R.id.tv_group_exit_button);
        memberList = findViewById(R.id.rv_chat_group_member);
        moreButton = findViewById(R.id.tv_group_more_button);
        noticeText = findViewById(R.id.tv_group_notice_content);
        loadingView = findViewById(R.id.view_loading);
        loadMoreView = findViewById(R.id.iv_load_more);
        titleText = findViewById(R.id.tv_chat_title);
        // The preview is built in code and added to the layout's frame. The frame stays hidden
        // until showGroupInfo finds resources.
        resourceLayout = (FrameLayout) findViewById(R.id.group_resource_layout);
        resourceLayout.setVisibility(View.GONE);
        resourcePreview = new GroupResourcePreview(getContext());
        resourceLayout.addView(resourcePreview);

        titleContainer.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ThemeTokens.sizeDp6);
        memberList.addItemDecoration(spaceItemDecoration);
        memberList.setLayoutManager(layoutManager);

        memberAdapter = new GroupMemberAdapter();
        memberList.setAdapter(memberAdapter);

        // The indicator stays shown until showGroupInfo or hideContent hides it.
        loadMoreView.show();
    }

    public void setPresenter(GroupDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * May run more than once per screen, first for the local copy and then for the network result.
     * For that reason the more button and the resource frame are set both ways rather than relying
     * on their earlier state.
     */
    public void showGroupInfo(GroupInfoBean groupInfo, String chatName) {
        this.chatName = chatName;
        noticeText.setText(groupInfo.mGroupDesc);
        loadingView.setVisibility(GONE);
        loadMoreView.hideDelayed();
        memberAdapter.setChatName(this.chatName);

        // With no members, the grid, the more button and the title are left as they were.
        if (groupInfo.mGroupMemberList != null && groupInfo.mGroupMemberList.size() > 0) {
            memberList.setVisibility(VISIBLE);

            // At most eight members show here, which is two rows of four. For example, 11 members
            // show the first 8 plus the more button, while the title still counts 11.
            if (groupInfo.mGroupMemberList.size() <= 8) {
                moreButton.setVisibility(GONE);
                memberAdapter.setMembers(groupInfo.mGroupMemberList);
            } else {
                moreButton.setVisibility(VISIBLE);
                //分割list
                memberAdapter.setMembers(groupInfo.mGroupMemberList.subList(0, 8));
            }
            memberAdapter.notifyDataSetChanged();
            titleText.setText(String.format(getResources().getString(R.string.chat_group_info_title),
                    groupInfo.mGroupMemberList.size()));
        }
        List<ResourceMediaBean> list = collectSortedResources(groupInfo);
        if (!list.isEmpty()) {
            resourceLayout.setVisibility(View.VISIBLE);
            resourcePreview.bindResources(list);
            // The preview becomes clickable only after a bind that had resources.
            resourcePreview.setOnClickListener(this);
        } else {
            resourceLayout.setVisibility(View.GONE);
        }
    }

    public void hideContent() {
        memberList.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        loadMoreView.hideDelayed();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so each branch handles exactly one of the views this
        // listener was set on.
        if (v == titleContainer) {
            presenter.closeDetail();
        } else if (v == exitButton) {
            presenter.exitGroup();
        } else if (v == moreButton) {
            presenter.openMemberList();
        } else if (v == resourcePreview) {
            presenter.openResources();
            // Records an analytics event for the resource tap in addition to opening the
            // resources.
            MobclickAgent.onEvent(AajaChatApplication.getAppContext(), "chat_pic_vid");
        }
    }

    /**
     * Sorts by mTimeStamp in descending order, so stamps 5, 9, 7 come out as 9, 7, 5. Comparing
     * instead of subtracting avoids overflow on large stamps. Collections.sort is stable, so items
     * with equal stamps keep their order from buildMediaList, with videos before images.
     */
    private List<ResourceMediaBean> collectSortedResources(GroupInfoBean groupInfo) {
        List<ResourceMediaBean> list = GroupResources.buildMediaList(groupInfo);
        // newest first
        Collections.sort(list, new Comparator<ResourceMediaBean>() {
            @Override
            public int compare(ResourceMediaBean l, ResourceMediaBean r) {
                if (l.mTimeStamp == r.mTimeStamp) {
                    return 0;
                } else if (l.mTimeStamp < r.mTimeStamp) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        return list;
    }
}

/*
 * Lays out one group as a vertical card: a round cover, the name, a row of small tags, then a join
 * button, a share-ticket control, a get-more-tickets button and a hint line. setupViews creates
 * all seven children. refreshState then decides which action controls and whether the hint are
 * visible from two inputs: whether the user holds at least one point, and whether TaskCounter
 * reports sharing as available. It also reports a matching analytics event. Clicks are passed
 * unchanged to the GroupItemListener given by the container.
 */
package com.elverix.aajachat.common.groupjoin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elverix.framework.widget.roundimg.RoundedImageView;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.taskcenter.action.TaskCounter;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.GroupViewHelper;
import com.elverix.aajachat.common.ui.UiStyles;
import com.elverix.framework.http.model.HeadUrlModel;
import com.elverix.aajachat.common.user.UserManager;

class GroupItemView extends LinearLayout {

    /**
     * These four views are kept in fields so refreshState can switch their visibility after
     * setupViews creates them.
     */
    private JoinButton joinButton;
    private ShareTicketView ticketButton;
    private TextView getMoreButton;
    private TextView hintText;

    /**
     * Callbacks for the three action controls; the container decides what joining, sharing or
     * getting tickets does.
     */
    interface GroupItemListener {
        void onJoin();
        void onTicket();
        void onGetMore();
    }

    GroupItemView(Context context, GroupBean group, GroupItemListener listener) {
        super(context);
        // setupViews must run first, because refreshState dereferences the fields it assigns and
        // would throw NullPointerException otherwise. refreshState is private and called only
        // here, so the visible state reflects points and share availability at construction time
        // and does not follow later changes.
        setupViews(group, listener);
        refreshState();
    }

    /* ---------- 构建布局 ---------- */
    private void setupViews(GroupBean group, GroupItemListener listener) {
        setOrientation(VERTICAL);

        addCover(group.mGroupCover);
        addName(group.mGroupName);
        addTagRow(group);
        addJoinButton(listener);
        addTicketButton(listener);
        addGetMoreButton(listener);
        addHintText();
    }

    /* ---------- 状态刷新 ---------- */
    private void refreshState() {
        // At least one point counts as holding a ticket: 0 points gives false, 1 or more gives
        // true.
        boolean hasPoints = UserManager.getInstance().getPoints() >= 1;
        boolean shareAvailable = TaskCounter.isShareAvailable();

        // Four cases. Points and sharing show join plus ticket. Points without sharing show the
        // same controls but report a different event. No points with sharing hide join and show
        // the ticket control with the share hint. Neither shows only get-more and its hint.
        if (hasPoints && shareAvailable) {
            EventReporter.joinPopHave();
            joinButton.setVisibility(VISIBLE);
            ticketButton.setVisibility(VISIBLE);
            getMoreButton.setVisibility(GONE);
            hintText.setVisibility(GONE);
        } else if (hasPoints && !shareAvailable) {
            EventReporter.joinPopNoShare();
            joinButton.setVisibility(VISIBLE);
            ticketButton.setVisibility(VISIBLE);
            getMoreButton.setVisibility(GONE);
            hintText.setVisibility(GONE);
        } else if (!hasPoints && shareAvailable) {
            EventReporter.joinPopNoTicket();
            joinButton.setVisibility(GONE);
            ticketButton.setVisibility(VISIBLE);
            getMoreButton.setVisibility(GONE);
            hintText.setVisibility(VISIBLE);
            hintText.setText(R.string.join_limit_and_share_hint);
        } else {
            EventReporter.joinPopNo();
            joinButton.setVisibility(GONE);
            ticketButton.setVisibility(GONE);
            getMoreButton.setVisibility(VISIBLE);
            hintText.setVisibility(VISIBLE);
            ticketButton.showMoreTickets();
            hintText.setText(R.string.join_limit_and_get_more);
        }
    }

    /* ---------- 具体控件创建 ---------- */

    private void addCover(String coverUrl) {
        RoundedImageView cover = new RoundedImageView(getContext());
        cover.setOval(true);
        cover.setBorderWidth((float) ThemeTokens.sizeDp1);
        cover.setBorderColor(ThemeTokens.colorBlackAlpha10);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LayoutParams lp = new LayoutParams(ThemeTokens.sizeDp200, ThemeTokens.sizeDp200);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = ThemeTokens.sizeDp24;
        addView(cover, lp);

        // Loading is asynchronous, and the default group cover is shown until Glide delivers the
        // image.
        Glide.with(getContext())
                .load(new HeadUrlModel(coverUrl))
                .placeholder(R.drawable.default_group_cover)
                .into(cover);
    }

    private void addName(String name) {
        TextView nameView = new TextView(getContext());
        nameView.setText(name);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        nameView.setTextColor(Color.BLACK);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setEllipsize(TextUtils.TruncateAt.END);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = ThemeTokens.sizeDp16;
        lp.topMargin = ThemeTokens.sizeDp10;
        addView(nameView, lp);
    }

    private void addTagRow(GroupBean group) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        // WRAP_CONTENT with CENTER_HORIZONTAL keeps the tags together as one centred group
        // whatever their count. The 24dp bottom margin separates them from the action controls.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = ThemeTokens.sizeDp8;
        lp.bottomMargin = ThemeTokens.sizeDp24;
        addView(row, lp);

        // Official groups and chat type 2 get the hot-style tags; every other group, chat type 1
        // included, gets the plain chat tags.
        if (group.mIsOfficial == 1 || group.mChatType == 2) {
            addHotTags(row, group);
        } else {
            addChatTags(row, group);
        }
    }

    private void addJoinButton(GroupItemListener listener) {
        joinButton = new JoinButton(getContext());
        // Join, ticket and get-more share the same 48dp height and 16dp side margins, so whichever
        // are visible line up.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48);
        lp.topMargin = ThemeTokens.sizeDp24;
        lp.leftMargin = lp.rightMargin = ThemeTokens.sizeDp16;
        addView(joinButton, lp);
        joinButton.setOnClickListener(v -> listener.onJoin());
    }

    private void addTicketButton(GroupItemListener listener) {
        ticketButton = new ShareTicketView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48);
        lp.topMargin = ThemeTokens.sizeDp24;
        lp.leftMargin = lp.rightMargin = ThemeTokens.sizeDp16;
        // The 20dp bottom margin spaces this control from the hint line below it; a GONE view's
        // margins take no space.
        lp.bottomMargin = ThemeTokens.sizeDp20;
        addView(ticketButton, lp);
        ticketButton.setOnClickListener(v -> listener.onTicket());
    }

    private void addGetMoreButton(GroupItemListener listener) {
        getMoreButton = new TextView(getContext());
        // Two equal stops make a solid teal fill with 28dp corners, the same background JoinButton
        // uses.
        getMoreButton.setBackground(UiStyles.createRadiusGradient(new int[]{
                ThemeTokens.colorTealBlue, ThemeTokens.colorTealBlue
        }, ThemeTokens.sizeDp28));
        getMoreButton.setText(R.string.get_more_tickets);
        getMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        getMoreButton.setTextColor(Color.WHITE);
        getMoreButton.setTypeface(Typeface.DEFAULT_BOLD);
        getMoreButton.setGravity(Gravity.CENTER);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48);
        lp.topMargin = ThemeTokens.sizeDp24;
        lp.leftMargin = lp.rightMargin = ThemeTokens.sizeDp16;
        addView(getMoreButton, lp);
        getMoreButton.setOnClickListener(v -> listener.onGetMore());
        // Hidden by default; refreshState shows it only when the user has no points and sharing is
        // unavailable.
        getMoreButton.setVisibility(GONE);
    }

    private void addHintText() {
        // Text stays empty here and is set by refreshState only in the two no-points cases, which
        // also make it visible.
        hintText = new TextView(getContext());
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        hintText.setTextColor(ThemeTokens.colorGray9A);
        hintText.setGravity(Gravity.CENTER);

        // A fixed 48dp height with Gravity.CENTER keeps short hints vertically centred in a
        // constant-height slot.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48);
        lp.topMargin = ThemeTokens.sizeDp4;
        lp.bottomMargin = ThemeTokens.sizeDp20;
        lp.leftMargin = lp.rightMargin = ThemeTokens.sizeDp16;
        addView(hintText, lp);
    }

    /* ---------- 标签 ---------- */
    private void addHotTags(LinearLayout row, GroupBean group) {
        /* 分类 */
        TextView category = GroupViewHelper.createSmallTextView(getContext());
        // The secondary background marks hot-style rows apart from the primary background used in
        // addChatTags.
        category.setBackground(GroupViewHelper.createSecondaryBackground());
        category.setText(group.mCategory);
        row.addView(category, GroupViewHelper.createSmallLayoutParams());

        /* 人气 */
        TextView people = GroupViewHelper.createSmallTextView(getContext());
        people.setBackground(GroupViewHelper.createSecondaryBackground());
        // The view is still added to the row when hidden, but GONE takes no space, so a count of 0
        // or below leaves no gap.
        people.setVisibility(group.mPeople > 0 ? VISIBLE : GONE);
        people.setText(String.valueOf(group.mPeople));
        Drawable peopleIcon = getResources().getDrawable(R.drawable.people);
        // setCompoundDrawables draws with the drawable's current bounds, which start empty, so
        // they are set to the intrinsic size first or the icon would not show.
        peopleIcon.setBounds(0, 0, peopleIcon.getIntrinsicWidth(), peopleIcon.getIntrinsicHeight());
        people.setCompoundDrawables(peopleIcon, null, null, null);
        people.setCompoundDrawablePadding(ThemeTokens.sizeDp2);
        row.addView(people, GroupViewHelper.createSmallLayoutParams());

        /* Hot / New 标签 */
        if ("hot".equals(group.mTag) || "new".equals(group.mTag)) {
            boolean isHot = "hot".equals(group.mTag);
            TextView tag = GroupViewHelper.createSmallTextView(getContext());
            tag.setBackground(isHot ? GroupViewHelper.createHotTagBackground()
                    : GroupViewHelper.createNewTagBackground());
            Drawable tagIcon = getResources().getDrawable(isHot ? R.drawable.tag_hot : R.drawable.tag_new);
            tagIcon.setBounds(0, 0, tagIcon.getIntrinsicWidth(), tagIcon.getIntrinsicHeight());
            tag.setCompoundDrawables(tagIcon, null, null, null);
            tag.setCompoundDrawablePadding(ThemeTokens.sizeDp2);
            tag.setText(group.mTag);
            row.addView(tag, GroupViewHelper.createSmallLayoutParams());
        }
    }

    private void addChatTags(LinearLayout row, GroupBean group) {
        TextView category = GroupViewHelper.createSmallTextView(getContext());
        category.setBackground(GroupViewHelper.createPrimaryBackground());
        category.setText(group.mCategory);
        row.addView(category, GroupViewHelper.createSmallLayoutParams());

        // Only chat type 1 adds the second label; type 2 never reaches here because addTagRow
        // routes it to addHotTags.
        if (group.mChatType == 1) {
            TextView telegram = GroupViewHelper.createSmallTextView(getContext());
            telegram.setBackground(GroupViewHelper.createPrimaryBackground());
            telegram.setText(R.string.telegram);
            row.addView(telegram, GroupViewHelper.createSmallLayoutParams());
        }
    }
}

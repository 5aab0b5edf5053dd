/*
 * Renders one group entry in a list: a round cover image, the group name, one of two badge rows
 * and a more button that opens a popup menu, with a divider along the bottom. The constructor
 * builds every child once; bind then fills them from a GroupBean and installs click handlers that
 * capture that bean, so a recycled view acts on the bean of its latest bind. Official groups and
 * chat type 2 use the second row and open the in-app chat; all others use the first row and open
 * the invite link. The popup's edit and delete entries appear only to the logged-in owner.
 */
package com.elverix.aajachat.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.framework.widget.roundimg.RoundedImageView;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.framework.http.model.HeadUrlModel;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.share.WhatsAppShareHelper;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.user.account.AccountManager2;

public class GroupItemView extends FrameLayout {

    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView moreButton;
    private LinearLayout firstRow;
    private TextView categoryView;
    private TextView telegramView;
    private LinearLayout secondRow;
    private TextView peopleCountView;
    private TextView secondCategoryView;
    private TextView tagView;
    private View divider;

    /**
     * Holds the latest popup; each tap on the more button replaces it, and the menu items dismiss
     * whichever popup this field refers to when tapped.
     */
    private PopupWindow popupWindow;

    public GroupItemView(Context context) {
        super(context);

        init();
    }

    /**
     * Binds without a delete handler, so the popup's delete dialog receives null.
     */
    public void bind(GroupBean group) {
        bind(group, null);
    }

    /**
     * A null group only resets the avatar and turns clicks off; the name, badges and earlier
     * listeners keep what the last bind set, though taps no longer reach them while the views are
     * not clickable.
     */
    public void bind(final GroupBean group, final OnClickListener deleteListener) {
        if (group == null) {
            resetAvatar();
            return;
        }

        bindContent(group, deleteListener);

        // This condition must match the one in the click handler set by bindContent, so the row
        // shown and the screen opened agree. Example: mIsOfficial 0 with mChatType 2 takes the
        // second row and opens the chat; mChatType 1 takes the first row, shows the telegram badge
        // and opens the link.
        if (group.mIsOfficial == 1 || group.mChatType == 2) {
            showSecondRowInfo(group);
        } else {
            showFirstRowInfo(group);
        }
    }

    /**
     * Neither bind branch restores the more button or the divider, so after this call they stay
     * hidden; bind does make one of the two rows visible again.
     */
    public void hideAllViews() {
        moreButton.setVisibility(GONE);
        firstRow.setVisibility(GONE);
        secondRow.setVisibility(GONE);
        divider.setVisibility(GONE);
    }

    /**
     * The divider is added after the content row, so it is the frame's last child and is drawn
     * over the row's bottom edge.
     */
    private void init() {
        buildLayout();
        addDivider();
    }

    private void buildLayout() {
        LinearLayout content = createRow();
        addAvatar(content);
        addInfoSection(content);
        addMoreButton(content);
    }

    private void addDivider() {
        divider = new View(getContext());
        divider.setBackgroundColor(ThemeTokens.colorGrayE0);
        // Half a dp tall, pinned to the bottom and inset 96dp from the left, so it starts past the
        // avatar.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp0_5);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = ThemeTokens.sizeDp96;
        addView(divider, params);
    }

    private LinearLayout createRow() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        // The row fills the frame; avatar, info column and more button are then added to it left
        // to right in the order buildLayout calls them.
        addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return content;
    }

    private void addAvatar(LinearLayout row) {
        avatarView = new RoundedImageView(getContext());
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setOval(true);
        avatarView.setBorderWidth((float) ThemeTokens.sizeDp1);
        avatarView.setBorderColor(ThemeTokens.colorBlackAlpha5);
        // The default avatar shows until bind's Glide request replaces it or a null bind restores
        // it.
        avatarView.setImageResource(R.drawable.default_avatar);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ThemeTokens.sizeDp72, ThemeTokens.sizeDp72);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeTokens.sizeDp12;
        row.addView(avatarView, params);
    }

    private void addInfoSection(LinearLayout row) {
        LinearLayout layout = addInfoColumn(row);
        addNameView(layout);
        addFirstRow(layout);
        addSecondRow(layout);
    }

    private void addMoreButton(LinearLayout row) {
        moreButton = new TextView(getContext());
        moreButton.setTypeface(UiStyles.getIconTypeface());
        // The label is a glyph from the icon typeface set above, so the text size and colour act
        // as the icon's size and colour.
        moreButton.setText("\ue627");
        moreButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        moreButton.setTextColor(ThemeTokens.colorBlackAlpha30);
        moreButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeTokens.sizeDp16;
        params.rightMargin = ThemeTokens.sizeDp16;
        row.addView(moreButton, params);

        ViewUtils.expandTouchArea(moreButton, ThemeTokens.sizeDp16);
    }

    private void addNameView(LinearLayout column) {
        nameView = new TextView(getContext());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        nameView.setTextColor(Color.BLACK);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        // Long names are cut to one line ending in an ellipsis instead of wrapping and pushing the
        // badge rows down.
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setPadding(0, ThemeTokens.sizeDp3, 0, ThemeTokens.sizeDp3);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ThemeTokens.sizeDp24;
        column.addView(nameView, params);
    }

    private LinearLayout addInfoColumn(LinearLayout row) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 gives the column all horizontal space left after the fixed-size
        // avatar and more button.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.leftMargin = ThemeTokens.sizeDp10;
        row.addView(column, params);
        return column;
    }

    private void addFirstRow(LinearLayout parent) {
        firstRow = new LinearLayout(getContext());
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = ThemeTokens.sizeDp8;
        parent.addView(firstRow, contentParams);

        categoryView = GroupViewHelper.createSmallTextView(getContext());
        categoryView.setBackground(GroupViewHelper.createPrimaryBackground());
        firstRow.addView(categoryView, GroupViewHelper.createSmallLayoutParams());
        telegramView = GroupViewHelper.createSmallTextView(getContext());
        telegramView.setBackground(GroupViewHelper.createPrimaryBackground());
        // The telegram label is fixed here; showFirstRowInfo only toggles its visibility.
        telegramView.setText(R.string.telegram);
        firstRow.addView(telegramView, GroupViewHelper.createSmallLayoutParams());
    }

    private void addSecondRow(LinearLayout parent) {
        secondRow = new LinearLayout(getContext());
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = ThemeTokens.sizeDp8;
        parent.addView(secondRow, contentParams);

        secondCategoryView = GroupViewHelper.createSmallTextView(getContext());
        secondCategoryView.setBackground(GroupViewHelper.createSecondaryBackground());
        secondRow.addView(secondCategoryView, GroupViewHelper.createSmallLayoutParams());

        peopleCountView = GroupViewHelper.createSmallTextView(getContext());
        peopleCountView.setBackground(GroupViewHelper.createSecondaryBackground());
        Drawable peopleCountDrawable = getResources().getDrawable(R.drawable.people);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
        // intrinsic size first; without bounds the icon would not appear. updateTag does the same
        // for the tag icons.
        peopleCountDrawable.setBounds(0, 0, peopleCountDrawable.getIntrinsicWidth(), peopleCountDrawable.getIntrinsicHeight());
        peopleCountView.setCompoundDrawables(peopleCountDrawable, null, null, null);
        peopleCountView.setCompoundDrawablePadding(ThemeTokens.sizeDp2);
        secondRow.addView(peopleCountView, GroupViewHelper.createSmallLayoutParams());

        tagView = GroupViewHelper.createSmallTextView(getContext());
        // No background or icon yet; updateTag sets both, by tag value, on each bind that takes
        // the second row.
        tagView.setCompoundDrawablePadding(ThemeTokens.sizeDp2);
        secondRow.addView(tagView, GroupViewHelper.createSmallLayoutParams());
    }

    private void showPopupMenu(GroupBean group, OnClickListener deleteListener) {
        ViewGroup menuView = createPopupMenu(group, deleteListener);

        // A fresh window is built on every tap, so the menu reflects the current login state and
        // bean.
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable, so the window adds nothing behind the menu container,
        // which brings its own white background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // PopupWindow.setElevation exists only from API 21, hence the version check; older devices
        // get no window shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(ThemeTokens.sizeDp1);
        }
        // Focusable, so the popup takes input focus and the back key closes it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        // Anchored under the more button, 8dp below its bottom edge.
        popupWindow.showAsDropDown(moreButton, 0, ThemeTokens.sizeDp8);
    }

    private ViewGroup createPopupMenu(final GroupBean group, final OnClickListener groupDeleteListener) {
        LinearLayout container = new LinearLayout(getContext());
        container.setBackground(new ColorDrawable(Color.WHITE));
        ViewCompat.setElevation(container, (float) ThemeTokens.sizeDp3);
        container.setOrientation(LinearLayout.VERTICAL);

        // Owner check: the logged-in account's mAppUid must equal the group's; isLoggedIn is
        // tested first so getAccount is not read when nobody is logged in. The same test guards
        // delete below, giving edit, invite, shortcut, delete for owners and invite, shortcut for
        // everyone else.
        if (AccountManager2.getInstance().isLoggedIn() && group.mAppUid == AccountManager2.getInstance().getAccount().mAppUid) {
            GroupViewHelper.addMenuItem(container, R.string.edit, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every item dismisses the popup before acting, so it does not linger over the
                    // next screen or dialog.
                    popupWindow.dismiss();
                    // Relies on the view's context being an Activity.
                    IntentNavigator.openNewGroupFirst((Activity) getContext(), 1, group);
                }
            });
        }

        GroupViewHelper.addMenuItem(container, R.string.group_item_pop_invite, new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                WhatsAppShareHelper.shareGroupBean(getContext(), group);
            }
        });
        GroupViewHelper.addMenuItem(container, R.string.group_item_pop_shortcut, new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                GroupViewHelper.createShortcut(getContext(), group);
            }
        });

        if (AccountManager2.getInstance().isLoggedIn() && AccountManager2.getInstance().getAccount().mAppUid == group.mAppUid) {
            GroupViewHelper.addMenuItem(container, R.string.group_item_pop_delete, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Receives the handler given to bind; with the one-argument bind it is null.
                    AppDialogs.showDeleteDialog(getContext(), groupDeleteListener);
                }
            });
        }

        return container;
    }

    private void resetAvatar() {
        avatarView.setImageResource(R.drawable.default_avatar);
        // setOnClickListener in bindContent makes a view clickable again, so the next bind with a
        // group re-enables both views.
        setClickable(false);
        moreButton.setClickable(false);
    }

    private void bindContent(final GroupBean group, final OnClickListener deleteListener) {
        // The group-cover placeholder shows while loading; loading into the same ImageView
        // replaces any earlier request on it, which matters when list rows are recycled.
        Glide.with(getContext())
                .load(new HeadUrlModel(group.mGroupCover))
                .placeholder(R.drawable.default_group_cover)
                .into(avatarView);

        nameView.setText(group.mGroupName);

        // Listeners are replaced on every bind and capture this group, so a reused view never acts
        // on an older bean.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.mIsOfficial == 1 || group.mChatType == 2) {
                    GroupViewHelper.openGroupChat(getContext(), group);
                } else {
                    GroupViewHelper.openGroupLink(getContext(), group);
                }
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(group, deleteListener);
                // Reported after the popup is shown, once per tap.
                EventReporter.groupListMore();
            }
        });
    }

    private void showSecondRowInfo(final GroupBean group) {
        secondRow.setVisibility(VISIBLE);
        firstRow.setVisibility(GONE);

        // Visibility and text are both set each time because a recycled view may have shown
        // another group; an empty or null category hides the badge.
        secondCategoryView.setVisibility(TextUtils.isEmpty(group.mCategory) ? GONE : VISIBLE);
        secondCategoryView.setText(group.mCategory);
        // A count of 0 or below hides the badge: 0 hides it, 25 shows "25" beside the people icon.
        peopleCountView.setVisibility(group.mPeople <= 0 ? GONE : VISIBLE);
        peopleCountView.setText(String.valueOf(group.mPeople));
        updateTag(group);
    }

    private void showFirstRowInfo(final GroupBean group) {
        secondRow.setVisibility(GONE);
        firstRow.setVisibility(VISIBLE);
        categoryView.setVisibility(TextUtils.isEmpty(group.mCategory) ? GONE : VISIBLE);
        categoryView.setText(group.mCategory);
        // Only chat type 1 shows the telegram badge; official and type 2 groups never reach this
        // method.
        telegramView.setVisibility(group.mChatType == 1 ? VISIBLE : GONE);
    }

    private void updateTag(GroupBean group) {
        // Matching is exact and case-sensitive: "hot" and "new" each get their own background and
        // icon, while any other value, null included, hides the tag. The label shows the tag value
        // itself.
        if ("hot".equals(group.mTag)) {
            tagView.setVisibility(VISIBLE);
            tagView.setBackground(GroupViewHelper.createHotTagBackground());
            Drawable hotDrawable = getResources().getDrawable(R.drawable.tag_hot);
            hotDrawable.setBounds(0, 0, hotDrawable.getIntrinsicWidth(), hotDrawable.getIntrinsicHeight());
            tagView.setCompoundDrawables(hotDrawable, null, null, null);
            tagView.setText(group.mTag);
        } else if ("new".equals(group.mTag)) {
            tagView.setVisibility(VISIBLE);
            tagView.setBackground(GroupViewHelper.createNewTagBackground());
            Drawable newDrawable = getResources().getDrawable(R.drawable.tag_new);
            newDrawable.setBounds(0, 0, newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight());
            tagView.setCompoundDrawables(newDrawable, null, null, null);
            tagView.setText(group.mTag);
        } else {
            tagView.setVisibility(GONE);
        }
    }
}

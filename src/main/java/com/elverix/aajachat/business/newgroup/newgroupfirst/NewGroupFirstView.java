/*
 * Builds the first step's screen in code as a vertical layout: a title bar, then a white content
 * column with the cover image, the name field, the link field and the next button. Every control
 * reports to one ViewListener, which the presenter implements. The presenter updates the cover
 * image and the next button through setCoverPath and setNextEnabled. Each field is filled from the
 * GroupBean after it has been added.
 */
package com.elverix.aajachat.business.newgroup.newgroupfirst;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.login.ActionButton;
import com.elverix.aajachat.business.login.LabeledEditField;
import com.elverix.aajachat.business.login.infofirst.AvatarView;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.TitleBar;

class NewGroupFirstView extends LinearLayout {
    private ViewListener listener;
    /**
     * Kept so setCoverPath can reload the image after a crop; nextButton is likewise kept for
     * setNextEnabled.
     */
    private AvatarView coverView;
    private ActionButton nextButton;

    NewGroupFirstView(Context context, int activitySource, GroupBean groupBean, ViewListener viewListener) {
        super(context);
        this.listener = viewListener;
        setupViewContent(activitySource, groupBean);
    }

    void setCoverPath(String coverPath) {
        coverView.loadAvatar(coverPath);
    }

    void setNextEnabled(boolean enabled) {
        nextButton.setActive(enabled);
    }

    /**
     * The title bar is added to this layout first and every other control to the content column,
     * so the order of these calls is the order on screen.
     */
    private void setupViewContent(int activitySource, GroupBean groupBean) {
        this.setOrientation(VERTICAL);
        addTitleBar(activitySource, groupBean.mChatType);
        LinearLayout content = createContentLayout();
        addCoverField(content, groupBean.mGroupCover);
        addNameField(content, groupBean.mGroupName);
        addLinkField(content, groupBean.mInviteLink1);
        addNextButton(content);
    }

    private void addTitleBar(int activitySource, int chatType) {
        TitleBar titleBar = new TitleBar(getContext());
        int titleStringId = getTitleRes(activitySource, chatType);
        String titleString = getResources().getString(titleStringId);
        titleBar.setTitleText(titleString);
        titleBar.setBackListener(listener);
        // The title bar's height is fixed at the 56dp token.
        this.addView(titleBar, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private LinearLayout createContentLayout() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        this.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return content;
    }

    private void addCoverField(LinearLayout parent, String groupCover) {
        coverView = new AvatarView(getContext(), listener);
        // The cover is a square of AvatarView.avatarSize, the same size the activity passes to the
        // crop screen.
        LayoutParams coverLp = new LayoutParams(AvatarView.avatarSize, AvatarView.avatarSize);
        coverLp.topMargin = ThemeTokens.sizeDp24;
        coverLp.leftMargin = ThemeTokens.sizeDp24;
        parent.addView(coverView, coverLp);
        // The path comes from the GroupBean, so when a group is being edited its existing cover is
        // shown.
        coverView.loadAvatar(groupCover);
    }

    private void addNameField(LinearLayout parent, String groupName) {
        LabeledEditField nameField = new LabeledEditField(getContext(),
                R.string.group_name, R.string.group_name_input_hint, listener);
        // The name is limited to one line of at most 25 characters.
        nameField.setMaxLine(1);
        nameField.setMaxLength(25);
        LayoutParams nameLp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
        nameLp.topMargin = ThemeTokens.sizeDp24;
        parent.addView(nameField, nameLp);
        nameField.setText(groupName);
    }

    private void addLinkField(LinearLayout parent, String inviteLink1) {
        LabeledEditField linkField = new LabeledEditField(getContext(),
                R.string.group_link, R.string.group_link_input_hint, listener);
        // The link field shows at least two lines and its height follows its content.
        linkField.getEditText().setMinLines(2);
        LayoutParams linkLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linkLp.topMargin = ThemeTokens.sizeDp24;
        parent.addView(linkField, linkLp);
        linkField.setText(inviteLink1);
    }

    private void addNextButton(LinearLayout parent) {
        nextButton = new ActionButton(getContext(), R.string.next_upper, listener);
        LayoutParams nextLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nextLp.topMargin = ThemeTokens.sizeDp24;
        parent.addView(nextButton, nextLp);
    }

    private int getTitleRes(int activitySource, int chatType) {
        // Source 1 always gets the edit title. Otherwise chat type 0 picks the first add title and
        // any other type the second; for example, source 0 with chat type 3 gives the second.
        if (activitySource == 1) {
            return R.string.edit_group;
        }
        return chatType == 0 ? R.string.add_whatsapp_group : R.string.add_telegram_group;
    }

    /**
     * Combines the four callback types so one object can be passed to every control.
     */
    interface ViewListener extends LabeledEditField.ValueChangeListener,
            ActionButton.ButtonClickListener, AvatarView.OnAvatarClickListener, TitleBar.OnBackListener {}
}

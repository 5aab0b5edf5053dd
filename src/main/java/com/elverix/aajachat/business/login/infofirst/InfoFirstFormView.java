/*
 * Assembles the first profile form under a title bar: avatar, single-line name field, gender
 * picker and a Next button, stacked in that order. Every child gets the same InfoFirstCallback, so
 * all input goes to one object, the presenter, which holds the state. The presenter drives the
 * form back through setNextEnabled and refreshAvatar.
 */
package com.elverix.aajachat.business.login.infofirst;

import android.content.Context;
import android.widget.LinearLayout;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.login.ActionButton;
import com.elverix.aajachat.business.login.LabeledEditField;
import com.elverix.aajachat.business.login.LoginTitleBar;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.style.ThemeTokens;

class InfoFirstFormView extends LoginTitleBar {

    private AvatarView avatarView;
    private ActionButton nextButton;
    private InfoFirstCallback callback;

    public InfoFirstFormView(Context context, InfoFirstCallback callback) {
        super(context, "\ue622", R.string.edit_profile);
        this.callback = callback;
        initViews();
    }

    void setNextEnabled(boolean enabled) {
        nextButton.setActive(enabled);
    }

    void refreshAvatar() {
        // The avatar path is local, so AvatarView takes its uncached branch, and the newly cropped
        // file appears even though the path never changes.
        avatarView.loadAvatar(PathConfig.getAvatarPath());
    }

    private void initViews() {
        addAvatarView();
        addNameInput();
        addGenderPicker();
        addNextButton();
    }

    private void addAvatarView() {
        avatarView = new AvatarView(getContext(), callback);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AvatarView.avatarSize, AvatarView.avatarSize);
        layoutParams.topMargin = ThemeTokens.sizeDp24;
        layoutParams.leftMargin = ThemeTokens.sizeDp24;
        addView(avatarView, layoutParams);
    }

    private void addNameInput() {
        LabeledEditField editName = new LabeledEditField(getContext(), R.string.name_hint, R.string.enter_name_hint, callback);
        // Limits the name field to one line.
        editName.setMaxLine(1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
        layoutParams.topMargin = ThemeTokens.sizeDp32;
        addView(editName, layoutParams);
    }

    private void addGenderPicker() {
        GenderPickerView genderPicker = new GenderPickerView(getContext(), callback);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ThemeTokens.sizeDp32;
        addView(genderPicker, layoutParams);
    }

    private void addNextButton() {
        nextButton = new ActionButton(getContext(), R.string.next_upper, callback);
        // Height 0 with weight 1 lets the button take whatever vertical space is left below the
        // other fields.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        addView(nextButton, layoutParams);
    }

    /**
     * Merges the four child listener types so one implementation can be passed to every child.
     */
    interface InfoFirstCallback extends LabeledEditField.ValueChangeListener, ActionButton.ButtonClickListener, AvatarView.OnAvatarClickListener, GenderPickerView.OnGenderSelectedListener {

    }
}

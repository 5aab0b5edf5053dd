/*
 * Builds the second step's form in code: a title bar, then a white column with country and
 * language rows, a description field and a submit button. The country and language rows are not
 * typed into. A click on either opens a selection screen from the hosting activity, and the chosen
 * value is set back through setCountryText or setLanguageText. The description field, the submit
 * button and the back button all report to a single FormListener. setSubmitEnabled lets the owner
 * control whether the form can be submitted.
 */
package com.elverix.aajachat.business.newgroup.newgroupsecond;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.login.ActionButton;
import com.elverix.aajachat.business.login.InfoRowView;
import com.elverix.aajachat.business.login.LabeledEditField;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.TitleBar;

class NewGroupSecondFormView extends LinearLayout {
    private FormListener listener;
    private InfoRowView countryField;
    private InfoRowView languageField;
    /**
     * Kept so the owner can update the two rows and enable submission after construction.
     */
    private ActionButton submitButton;

    NewGroupSecondFormView(Context context, int activitySource, GroupBean groupBean, FormListener formListener) {
        super(context);
        listener = formListener;
        setupViewContent(activitySource, groupBean);
    }

    void setCountryText(String text) {
        countryField.setValue(text);
    }

    void setLanguageText(String text) {
        languageField.setValue(text);
    }

    void setSubmitEnabled(boolean enabled) {
        submitButton.setActive(enabled);
    }

    /**
     * Controls are added in the order they appear on screen. Only the title bar sits outside the
     * white content column.
     */
    private void setupViewContent(int activitySource, GroupBean groupBean) {
        this.setOrientation(VERTICAL);
        addTitleBar(activitySource, groupBean.mChatType);
        LinearLayout content = createContentLayout();
        addCountryField(content, groupBean.mCountry);
        addLanguageField(content, groupBean.mLanguage);
        addDescField(content, groupBean.mGroupDesc);
        addSubmitButton(content, activitySource);
    }

    private void addTitleBar(int activitySource, int chatType) {
        TitleBar titleBar = new TitleBar(getContext());
        int titleStringId = getTitleRes(activitySource, chatType);
        String titleString = getResources().getString(titleStringId);
        titleBar.setTitleText(titleString);
        titleBar.setBackListener(listener);
        this.addView(titleBar, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private LinearLayout createContentLayout() {
        LinearLayout content = new LinearLayout(getContext());
        content.setBackgroundColor(Color.WHITE);
        content.setOrientation(LinearLayout.VERTICAL);
        this.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return content;
    }

    private void addCountryField(LinearLayout parent, String country) {
        countryField = new InfoRowView(getContext(), R.string.country, R.string.input_new_group_location_hint);
        // A click starts the country picker. The cast needs this view's context to be an Activity.
        countryField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openCountrySelect((Activity) getContext());
            }
        });
        LayoutParams countryLp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
        countryLp.topMargin = ThemeTokens.sizeDp24;
        parent.addView(countryField, countryLp);
        // Filled from the group, so a group being edited shows its stored country.
        countryField.setValue(country);
    }

    private void addLanguageField(LinearLayout parent, String language) {
        languageField = new InfoRowView(getContext(), R.string.language, R.string.input_new_group_language_hint);
        // Same pattern as the country row, but opens the language picker instead.
        languageField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openLanguageSelect((Activity) getContext());
            }
        });
        LayoutParams languageLp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
        languageLp.topMargin = ThemeTokens.sizeDp24;
        parent.addView(languageField, languageLp);
        languageField.setValue(language);
    }

    /**
     * This is the form's only text field, so every onValueChanged the listener receives comes from
     * it.
     */
    private void addDescField(LinearLayout parent, String desc) {
        LabeledEditField descField = new LabeledEditField(getContext(),
                R.string.new_group_desc_title, R.string.input_new_group_desc_hint, listener);
        // The description is limited to three lines.
        descField.setMaxLine(3);
        LayoutParams descLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descLp.topMargin = ThemeTokens.sizeDp24;
        parent.addView(descField, descLp);
        descField.setText(desc);
    }

    private void addSubmitButton(LinearLayout parent, int activitySource) {
        // Source 0 labels the button submit and any other source save. The title checks for source
        // 1 instead, so a source of 2 pairs an add title with the save label.
        int submitText = activitySource == 0 ? R.string.submit : R.string.save;
        submitButton = new ActionButton(getContext(), submitText, listener);
        LayoutParams buttonLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A larger 100dp top margin separates the button from the fields above it.
        buttonLp.topMargin = ThemeTokens.sizeDp100;
        parent.addView(submitButton, buttonLp);
    }

    /**
     * Uses the same rule as the first step: source 1 gives the edit title, otherwise chat type 0
     * gives one add title and any other type the other.
     */
    private int getTitleRes(int activitySource, int chatType) {
        if (activitySource == 1) {
            return R.string.edit_group;
        }
        return chatType == 0 ? R.string.add_whatsapp_group : R.string.add_telegram_group;
    }

    /**
     * Unlike the first step's listener, it has no avatar callback, matching this form's lack of a
     * cover image.
     */
    interface FormListener extends LabeledEditField.ValueChangeListener,
            ActionButton.ButtonClickListener, TitleBar.OnBackListener {}
}

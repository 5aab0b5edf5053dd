/*
 * Builds the profile edit form in code: a title bar above a white scroll view. The scroll view's
 * vertical column holds avatar, name, gender, birthday, location, WhatsApp, Facebook, email and
 * introduction rows, in that order. Each row is prefilled from the current account and reports
 * edits through one Callback object, the presenter, which is handed to every child widget. The
 * birthday row opens a date picker and derives an age, while the location row starts a chooser
 * whose result returns through the hosting activity. A few package methods let the presenter
 * refresh the country, the avatar or the scroll position.
 */
package com.elverix.aajachat.business.profileedit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.login.LabeledEditField;
import com.elverix.aajachat.business.login.InfoRowView;
import com.elverix.aajachat.business.login.infofirst.AvatarView;
import com.elverix.aajachat.business.login.infofirst.GenderPickerView;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.TitleBar;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.aajachat.common.user.account.UserAccountBean;

import java.util.Calendar;

class ProfileEditView extends LinearLayout {

    /**
     * Single listener passed to every editable row, so all edits land in one object.
     */
    private Callback presenter;
    private AvatarView avatarItem;
    /**
     * Kept so setCountry can update this row after the chooser result arrives through the
     * activity.
     */
    private InfoRowView locationItem;
    /**
     * Kept for scrollToBottom; assigned in createScrollView during construction.
     */
    private ScrollView scrollView;

    /**
     * Combines the text, avatar-click and gender listeners with the birthday setter, so one
     * implementing object can serve every row.
     */
    interface Callback extends LabeledEditField.ValueChangeListener, AvatarView.OnAvatarClickListener,
            GenderPickerView.OnGenderSelectedListener {
        void setBirthDayAndAge(String birthDay, int age);
    }

    public ProfileEditView(Context context, Callback presenter) {
        super(context);
        this.presenter = presenter;
        // Runs inside the constructor, so the kept row references are assigned before any package
        // method can be called.
        buildLayout();
    }

    void setCountry(String locationValue) {
        locationItem.setValue(locationValue);
    }

    void resetAvatar() {
        avatarItem.loadAvatar(PathConfig.getAvatarPath());
    }

    void scrollToBottom() {
        // Deferred with post so the scroll runs from the message queue after pending layout, once
        // the column's height has been measured.
        post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(FOCUS_DOWN);
            }
        });
    }

    /**
     * The call order sets the on-screen order. createScrollView must run before the rows because
     * each row is added to the column it returns.
     */
    private void buildLayout() {
        setOrientation(VERTICAL);
        addTitle();
        LinearLayout contentLayout = createScrollView();
        addAvatarItem(contentLayout);
        addNameItem(contentLayout);
        addGenderItem(contentLayout);
        addBirthdayItem(contentLayout);
        addLocationItem(contentLayout);
        addWhatsAppItem(contentLayout);
        addFacebookItem(contentLayout);
        addEmailItem(contentLayout);
        addIntroductionItem(contentLayout);
    }

    private void addTitle() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setTitleText(getResources().getString(R.string.edit));
        // The title bar gets a fixed height, and the scroll view added next fills the space below
        // it.
        addView(titleBar, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private LinearLayout createScrollView() {
        scrollView = new ScrollView(getContext());
        scrollView.setBackgroundColor(Color.WHITE);
        addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        return contentLayout;
    }

    private void addAvatarItem(LinearLayout contentLayout) {
        avatarItem = new AvatarView(getContext(), presenter);
        LayoutParams params = new LayoutParams(AvatarView.avatarSize, AvatarView.avatarSize);
        params.topMargin = ThemeTokens.sizeDp24;
        params.leftMargin = ThemeTokens.sizeDp24;
        contentLayout.addView(avatarItem, params);
        String avatarPath = AccountManager2.getInstance().getAccount().mAvatar;
        // An empty or null account avatar falls back to the fixed avatar path, which is also where
        // the cropper writes.
        avatarItem.loadAvatar(TextUtils.isEmpty(avatarPath) ? PathConfig.getAvatarPath() : avatarPath);
    }

    private void addNameItem(LinearLayout contentLayout) {
        LabeledEditField inputNameItem = new LabeledEditField(getContext(), R.string.name_hint,
                R.string.enter_name_hint, presenter);
        inputNameItem.setMaxLine(1);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
        params.topMargin = ThemeTokens.sizeDp24;
        contentLayout.addView(inputNameItem, params);
        String nickName = AccountManager2.getInstance().getAccount().mNickName;
        inputNameItem.setText(nickName);
    }

    private void addGenderItem(LinearLayout contentLayout) {
        GenderPickerView genderView = new GenderPickerView(getContext(), presenter);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ThemeTokens.sizeDp24;
        contentLayout.addView(genderView, params);
        int gender = AccountManager2.getInstance().getAccount().mGender;
        // Zero is treated as no gender chosen and leaves the picker in its default state.
        if (gender != 0) {
            genderView.setGender(AccountManager2.getInstance().getAccount().mGender);
        }
    }

    private void addBirthdayItem(LinearLayout contentLayout) {
        final InfoRowView birthdayItem = new InfoRowView(getContext(),
                R.string.birthday, R.string.input_birthday_hint);
        birthdayItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh calendar on each click presets the picker to 1999, month index 1
                // (February), day 1, rather than to the stored birthday.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, 1999);
                calendar.set(Calendar.MONTH, 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so month + 1 is shown. For example,
                        // day 5 in month index 0 of year Y becomes 5-1-Y.
                        String birthday = dayOfMonth + "-" + (month + 1) + "-" + year;
                        birthdayItem.setValue(birthday);
                        // age is counted from the current date, not the picker's preset year, less
                        // one until the birthday has passed in the current year
                        Calendar now = Calendar.getInstance();
                        int age = now.get(Calendar.YEAR) - year;
                        // Both months are zero-based, so they compare directly. Picking day 20 of
                        // the current month when today is day 10 gives the year difference less
                        // one.
                        if (month > now.get(Calendar.MONTH)
                                || (month == now.get(Calendar.MONTH) && dayOfMonth > now.get(Calendar.DAY_OF_MONTH))) {
                            age--;
                        }
                        presenter.setBirthDayAndAge(birthday, age);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Back or a tap outside dismisses without calling onDateSet, leaving the shown
                // birthday and the presenter's birthday and age unchanged.
                datePickerDialog.setCancelable(true);
                datePickerDialog.setCanceledOnTouchOutside(true);
                datePickerDialog.show();
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
        params.topMargin = ThemeTokens.sizeDp24;
        contentLayout.addView(birthdayItem, params);
        String birthday = AccountManager2.getInstance().getAccount().mBirthDay;
        birthdayItem.setValue(birthday);
    }

    private void addLocationItem(LinearLayout contentLayout) {
        locationItem = new InfoRowView(getContext(), R.string.location, R.string.input_location_hint);
        locationItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3 is the one ProfileEditActivity checks for a country. The cast
                // requires this view to be built with an Activity context.
                IntentNavigator.openLocationChoose((Activity) getContext(), 3);
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
        params.topMargin = ThemeTokens.sizeDp24;
        contentLayout.addView(locationItem, params);
        String location = AccountManager2.getInstance().getAccount().mCountry;
        locationItem.setValue(location);
    }

    private void addWhatsAppItem(LinearLayout contentLayout) {
        LabeledEditField inputWhatsAppItem = new LabeledEditField(getContext(),
                R.string.whatsapp, R.string.input_whatsapp_hint, presenter);
        inputWhatsAppItem.setMaxLine(1);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
        params.topMargin = ThemeTokens.sizeDp24;
        contentLayout.addView(inputWhatsAppItem, params);
        String whatAppStr;
        UserAccountBean account = AccountManager2.getInstance().getAccount();
        if (!TextUtils.isEmpty(account.mWhatsApp)) {
            whatAppStr = account.mWhatsApp;
        } else {
            // With no stored WhatsApp, the field shows the phone number with a leading plus. This
            // text goes only to the field; the presenter's copy changes only if the field reports
            // an edit.
            whatAppStr = "+" + account.mPhoneNumber;
        }
        inputWhatsAppItem.setText(whatAppStr);
    }

    private void addFacebookItem(LinearLayout contentLayout) {
        LabeledEditField inputFacebookItem = new LabeledEditField(getContext(),
                R.string.facebook, R.string.input_facebook_hint, presenter);
        inputFacebookItem.setMaxLine(1);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
        params.topMargin = ThemeTokens.sizeDp24;
        contentLayout.addView(inputFacebookItem, params);
        String facebook = AccountManager2.getInstance().getAccount().mFaceBook;
        inputFacebookItem.setText(facebook);
    }

    private void addEmailItem(LinearLayout contentLayout) {
        LabeledEditField inputEmailItem = new LabeledEditField(getContext(),
                R.string.email, R.string.input_email_hint, presenter);
        inputEmailItem.setMaxLine(1);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
        params.topMargin = ThemeTokens.sizeDp24;
        contentLayout.addView(inputEmailItem, params);
        String email = AccountManager2.getInstance().getAccount().mEmail;
        inputEmailItem.setText(email);
    }

    private void addIntroductionItem(LinearLayout contentLayout) {
        LabeledEditField inputIntroduction = new LabeledEditField(getContext(),
                R.string.introduction_title, R.string.input_introduction_hint, presenter);
        // Introduction is the only text row without a one-line limit, so its height wraps the
        // text. The larger bottom margin leaves space below the last row of the scroll.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ThemeTokens.sizeDp24;
        params.bottomMargin = ThemeTokens.sizeDp48;
        contentLayout.addView(inputIntroduction, params);
        inputIntroduction.setText(AccountManager2.getInstance().getAccount().mIntroduction);
    }
}

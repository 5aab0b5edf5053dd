/*
 * Holds a working copy of the signed-in account's profile fields for the edit screen. The
 * constructor snapshots each field from AccountManager2 and builds the view, which calls back here
 * as the user edits; each callback only updates the local copy. Every pause writes the whole copy
 * back to the account and persists it. Destroy asks the account manager to upload, passing whether
 * an avatar crop completed during this presenter's life. setCountry and saveProfile are driven by
 * the activity's result handling.
 */
package com.elverix.aajachat.business.profileedit;

import android.content.Context;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.login.AccountLoginHelper;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.user.account.AccountManager2;

class ProfileEditPresenter extends BasePresenter implements ProfileEditView.Callback {

    private String whatsApp;
    private String faceBook;
    private String nickName;
    private String email;
    private String introduction;
    private int gender;
    private String country;
    private String birthDay;
    private int age;
    /**
     * Set once an avatar crop finishes and never cleared, so a single crop marks the whole session
     * when destroy uploads.
     */
    private boolean saved;
    private ProfileEditView view;

    ProfileEditPresenter(Context context) {
        super(context);
        whatsApp = AccountManager2.getInstance().getAccount().mWhatsApp;
        faceBook = AccountManager2.getInstance().getAccount().mFaceBook;
        nickName = AccountManager2.getInstance().getAccount().mNickName;
        email = AccountManager2.getInstance().getAccount().mEmail;
        introduction = AccountManager2.getInstance().getAccount().mIntroduction;
        gender = AccountManager2.getInstance().getAccount().mGender;
        country = AccountManager2.getInstance().getAccount().mCountry;
        birthDay = AccountManager2.getInstance().getAccount().mBirthDay;
        age = AccountManager2.getInstance().getAccount().mAge;
        view = new ProfileEditView(context, this);
    }

    @Override
    public void pause() {
        // Writes back every field, not only edited ones, so values loaded in the constructor and
        // untouched by the user are stored as they were read. This runs on each pause, not just
        // when leaving the screen.
        AccountManager2.getInstance().setNickName(nickName)
                .setEmail(email)
                .setIntroduction(introduction)
                .setGender(gender)
                .setCountry(country)
                .setWhatsApp(whatsApp)
                .setFaceBook(faceBook)
                .setBirthDay(birthDay)
                .setAge(age)
                .persistAccount();
    }

    @Override
    public void destroy() {
        AccountManager2.getInstance().uploadProfile(saved);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onValueChanged(int title, String text) {
        // The key is the hint string id each LabeledEditField was built with in ProfileEditView,
        // so changing a hint there means changing its case here. Any other id, such as one from an
        // unknown field, is ignored.
        switch (title) {
            case R.string.enter_name_hint:
                nickName = text;
                break;
            case R.string.input_email_hint:
                this.email = text;
                break;
            case R.string.input_introduction_hint:
                introduction = text;
                break;
            case R.string.input_facebook_hint:
                faceBook = text;
                break;
            case R.string.input_whatsapp_hint:
                whatsApp = text;
                break;
            default:
                break;
        }
    }

    @Override
    public void onAvatarClick() {
        AccountLoginHelper.openAvatarPicker(context, PathConfig.getAvatarPath());
    }

    @Override
    public void onGenderSelected(int gender) {
        this.gender = gender;
    }

    @Override
    public void setBirthDayAndAge(String birthDay, int age) {
        this.birthDay = birthDay;
        this.age = age;
    }

    void setCountry(String country) {
        this.country = country;
        view.setCountry(country);
    }

    void saveProfile() {
        // Runs after the cropper has written the file at PathConfig's avatar path; the view then
        // reloads its image from that same path.
        AccountManager2.getInstance().resetAvatar();
        view.resetAvatar();
        saved = true;
    }

    void scrollToBottom() {
        view.scrollToBottom();
    }
}

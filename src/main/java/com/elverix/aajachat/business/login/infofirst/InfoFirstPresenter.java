/*
 * Holds the form state, a name and a gender, and decides when Next is active. Each change from the
 * name field or the gender picker updates the matching field and then recomputes the button. The
 * button is enabled only when gender is not 0 and the name is non-empty. Next writes both values
 * to AccountManager2 and opens the second info step with the same login source. Avatar taps open
 * the picker, and a finished crop resets the stored avatar and reloads the view.
 */
package com.elverix.aajachat.business.login.infofirst;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.login.AccountLoginHelper;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

class InfoFirstPresenter extends BasePresenter implements InfoFirstFormView.InfoFirstCallback {

    /**
     * 0 means no gender chosen yet; the picker only ever sends 1 or 2.
     */
    private int gender = 0;
    private String name = "";
    private int loginSource;
    private InfoFirstFormView contentView;

    InfoFirstPresenter(Context context, int loginSource) {
        super(context);
        this.loginSource = loginSource;
        contentView = new InfoFirstFormView(context, this);
    }

    @Override
    public void onResume() {
        EventReporter.loginStep1();
        // The extra event is reported only for this one login source value; every source gets the
        // first event.
        if (loginSource == 102) {
            EventReporter.chatLoginStep1();
        }
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void onAvatarClick() {
        AccountLoginHelper.openAvatarPicker(context, PathConfig.getAvatarPath());
    }

    @Override
    public void onGenderSelected(int gender) {
        this.gender = gender;
        updateNextButton();
    }

    @Override
    public void onValueChanged(int position, String string) {
        // The position argument is ignored because the form has a single text field.
        this.name = string;
        updateNextButton();
    }

    @Override
    public void onClick() {
        AccountManager2.getInstance()
                .setNickName(name)
                .setGender(gender);
        IntentNavigator.openInfoSecond(context, loginSource);
    }

    void onAvatarUploaded() {
        AccountManager2.getInstance().resetAvatar();
        contentView.refreshAvatar();
    }

    private void updateNextButton() {
        ThreadUtils.execute(2, new Runnable() {
            @Override
            public void run() {
                // Both fields are read when the runnable runs, not when it is scheduled. For
                // example, gender 1 and name "abc" enable Next, and clearing the name disables it
                // again.
                contentView.setNextEnabled(gender != 0 && !TextUtils.isEmpty(name));
            }
        });
    }
}

/*
 * Acts as the second step's presenter: it owns the NewGroupSecondFormView and a
 * NewGroupSecondPresenter, and turns form events and activity results into changes to the shared
 * GroupBean. The submit button stays enabled only while both country and language are set. It
 * reports back to the hosting activity by setting a result with the group_bean extra and
 * finishing: RESULT_OK after a successful submit, RESULT_CANCELED on back.
 */
package com.elverix.aajachat.business.newgroup.newgroupsecond;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.user.UserManager;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

class NewGroupSecondView extends BasePresenter implements NewGroupSecondPresenter.Listener,
        NewGroupSecondFormView.FormListener {
    private int source;
    private NewGroupSecondFormView formView;
    private NewGroupSecondPresenter presenter;

    NewGroupSecondView(Context context, int activitySource, GroupBean groupBean) {
        super(context);
        source = activitySource;
        presenter = new NewGroupSecondPresenter(groupBean, this);
        formView = new NewGroupSecondFormView(context, activitySource, groupBean, this);
        // Run once here so that a group which already has a country and language starts with
        // submit enabled.
        refreshSubmitState();
    }

    @Override
    public void markActive() {
        presenter.setDestroyed(false);
    }

    @Override
    public void markDestroyed() {
        presenter.setDestroyed(true);
    }

    @Override
    public View getView() {
        return formView;
    }

    @Override
    public void onValueChanged(int fieldLabel, String text) {
        // The label is not checked, since the form's only text field is the description.
        presenter.setGroupDesc(text);
    }

    @Override
    public void onClick() {
        // Source 0 shows the creating message and any other source the modifying one.
        int message = source == 0 ? R.string.creating_new_group : R.string.modifying_group;
        ToastManager.showShortRes(context, message);
        presenter.submitGroup();
    }

    void applyCountry(String country) {
        presenter.setCountry(country);
        // Both the presenter's group and the row are updated, then the submit state is checked
        // again against the group.
        formView.setCountryText(country);
        refreshSubmitState();
    }

    void applyLanguage(String language) {
        presenter.setLanguage(language);
        formView.setLanguageText(language);
        refreshSubmitState();
    }

    private void refreshSubmitState() {
        ThreadUtils.runOnThread(2, new Runnable() {
            @Override
            public void run() {
                formView.setSubmitEnabled(
                        !TextUtils.isEmpty(presenter.getGroup().mCountry)
                        && !TextUtils.isEmpty(presenter.getGroup().mLanguage));
            }
        });
    }

    @Override
    public void onSubmitted() {
        Intent intent = new Intent();
        GroupBean group = presenter.getGroup();
        // The account's mAppUid is written into the returned group.
        group.mAppUid = AccountManager2.getInstance().getAccount().mAppUid;
        intent.putExtra("group_bean", group);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();

        if (source == 0) {
            // Only creating a group (source 0) deducts 3 points, and this happens after the result
            // is set.
            UserManager.getInstance().deductPoints(3);
        }
    }

    @Override
    public void showError(String error) {
        ToastManager.showShort(context, error);
    }

    @Override
    public void onBack() {
        cancelAndReturn();
    }

    /**
     * The group is still returned, including any country, language or description changes, and the
     * first step's handler for a non-OK result reads it back through setGroup.
     */
    private void cancelAndReturn() {
        Intent intent = new Intent();
        GroupBean group = presenter.getGroup();
        intent.putExtra("group_bean", group);
        ((Activity) context).setResult(Activity.RESULT_CANCELED, intent);
        ((Activity) context).finish();
    }
}

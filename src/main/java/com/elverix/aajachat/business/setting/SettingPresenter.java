/*
 * Handles taps from the settings view and turns each one into an action: a toast for rating, web
 * pages for terms and privacy, and logout. The context passed in must be an Activity, because
 * logout casts it to set a result and finish the screen.
 */
package com.elverix.aajachat.business.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.user.account.AccountManager2;

class SettingPresenter extends BasePresenter implements SettingView.Listener {

    private SettingView view;

    SettingPresenter(Context context) {
        super(context);
        // The view gets this presenter as its listener, so its rows call straight back into the
        // methods below.
        view = new SettingView(context, this);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onRateClick() {
        ToastManager.showShort(context, "is developing");
    }

    @Override
    public void onTermsClick() {
        IntentNavigator.openWebPage(context, R.string.term_of_service, "http://www.messenger.example/terms");
    }

    @Override
    public void onPrivacyClick() {
        IntentNavigator.openWebPage(context, R.string.privacy_polucy, "http://www.messenger.example/privacy");
    }

    @Override
    public void onLogoutClick() {
        // The phone number is read before logout and then returned to the caller in the result
        // intent under the key phone_number.
        String phoneNumber = AccountManager2.getInstance().getAccount().mPhoneNumber;
        AccountManager2.getInstance().logout();
        Intent intent = new Intent();
        intent.putExtra("phone_number", phoneNumber);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();

    }
}

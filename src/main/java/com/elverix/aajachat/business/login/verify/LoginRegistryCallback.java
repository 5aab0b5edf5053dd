/*
 * Bridges the framework's registry calls to LoginVerifyModel: register sends a code, deliver
 * checks a code and signs in, and the model answers through the four callback methods. The number
 * is parsed from the key into countryCode and phoneNumber, which stay set between calls so the
 * later callbacks can use them. Each callback acts on the last activity in ActivityTracker's list
 * and uses isLoginScreen to tell framework login screens from the rest.
 */
package com.elverix.aajachat.business.login.verify;

import android.app.Activity;
import android.content.Intent;

import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.base.ActivityTracker;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.aajachat.common.user.account.UserAccountBean;
import com.elverix.framework.login.ui.account.FillPhoneActivity;
import com.elverix.framework.login.ui.country.SelectCountryActivity;
import com.elverix.framework.login.ui.password.PasswordLoginActivity;
import com.elverix.framework.login.ui.password.PasswordRegisterActivity;
import com.elverix.framework.login.ui.vrcode.VerifyPhoneCodeActivity;
import com.elverix.framework.registry.api.RegistryCallback;
import com.elverix.framework.registry.api.Request2;

import java.util.List;

/**
 * Sign-in service of the framework login screens, registered at start. Keys are "<dial>-<phone>",
 * e.g. "91-9876543210". The code is sent and checked by the app's own LoginVerifyModel, so both
 * flows use the same endpoints. The asking screen waits under its loading dialog until the answer
 * replaces it: a sent code opens the code screen, a failure reopens the screen afresh, a sign-in
 * closes the framework screens.
 */
public class LoginRegistryCallback implements RegistryCallback, LoginVerifyModel.LoginVerifyCallback {

    /**
     * The model reports back to this object, so every answer arrives through the callback methods
     * below.
     */
    private LoginVerifyModel model = new LoginVerifyModel(this);
    private String countryCode;
    private String phoneNumber;

    @Override
    public void register(String value, Token token) {
        // The token is not read; the answer comes later through onCodeArrived or onSendCodeFailed.
        setPhone(value);
        model.sendVerifyCode(countryCode, phoneNumber);
    }

    @Override
    public void deliver(Request2 request, Session session) {
        setPhone(request.getKey());
        // The model checks the code first; only a match leads to a login request, and a wrong code
        // fails at once with a fixed message.
        if (model.checkVerifyCode(request.getValue())) {
            model.login(countryCode, phoneNumber);
        } else {
            onLoginFailed("sms code is wrong");
        }
    }

    private void setPhone(String key) {
        // Splits at the first '-': "91-9876543210" gives "+91" and "9876543210". The key must
        // contain '-', or substring throws.
        countryCode = "+" + key.substring(0, key.indexOf("-"));
        phoneNumber = key.substring(key.indexOf("-") + 1);
    }

    @Override
    public void onCodeArrived(String code) {
        Activity top = topActivity();
        // The dial code goes out without its '+', so the code screen gets digits only, e.g. "91".
        top.startActivity(new Intent(top, VerifyPhoneCodeActivity.class)
                .putExtra("INTENT_PHONE_NUM", phoneNumber)
                .putExtra("INTENT_AREA_CODE", countryCode.substring(1)));
        // The asking login screen closes so Back does not return to it; any other screen stays
        // open.
        if (isLoginScreen(top)) {
            top.finish();
        }
    }

    @Override
    public void onSendCodeFailed(String errMsg) {
        onLoginFailed(errMsg);
    }

    @Override
    public void onLoginSuccess(UserAccountBean userBean) {
        // The account is stored before the new-user check and before any screen closes.
        AccountManager2.getInstance().setAccount(userBean).persistAccount();
        if (AccountManager2.getInstance().isNewUser()) {
            IntentNavigator.openInfoFirst(topActivity(), -1);
        }
        // Every tracked login screen closes, not only the one in front.
        for (Activity activity : ActivityTracker.getActivities()) {
            if (isLoginScreen(activity)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onLoginFailed(String errMsg) {
        Activity top = topActivity();
        ToastManager.showLong(top, errMsg);
        if (isLoginScreen(top)) {
            // Relaunching the screen's own intent and finishing it gives a fresh copy with the
            // same extras.
            top.startActivity(top.getIntent());
            top.finish();
        }
    }

    /**
     * Expects at least one tracked activity; the last one in the list is taken as the one in
     * front.
     */
    private static Activity topActivity() {
        List<Activity> activities = ActivityTracker.getActivities();
        return activities.get(activities.size() - 1);
    }

    private static boolean isLoginScreen(Activity activity) {
        return activity instanceof FillPhoneActivity || activity instanceof SelectCountryActivity || activity instanceof VerifyPhoneCodeActivity
                || activity instanceof PasswordLoginActivity || activity instanceof PasswordRegisterActivity;
    }
}

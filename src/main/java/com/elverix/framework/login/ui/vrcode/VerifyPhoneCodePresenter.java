/*
 * Drives phone-code verification. It reads the phone number, area code and two account flags from
 * the launching intent, shows the number and starts the resend countdown. The view reports clicks
 * and the end of the countdown here, and the presenter turns them into calls on the registry's
 * code service or the login navigator. A step field is set when the countdown ends and reset on
 * resend; it decides whether Continue verifies the code, registers, or logs in.
 */
package com.elverix.framework.login.ui.vrcode;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.elverix.framework.R;
import com.elverix.framework.base.BasePresenter;
import com.elverix.framework.registry.ServiceRegistry;
import com.elverix.framework.login.contract.LoginNavigator;
import com.elverix.framework.registry.api.RegistryCallback;
import com.elverix.framework.registry.api.Request2;

public class VerifyPhoneCodePresenter extends BasePresenter implements LoginNavigator.Listener{

    private static final String INTENT_PHONE_NUM = "INTENT_PHONE_NUM";

    private static final String INTENT_AREA_CODE = "INTENT_AREA_CODE";

    private static final String INTENT_HAS_PWD = "INTENT_HAS_PWD";

    private static final String INTENT_IS_NEW = "INTENT_IS_NEW";

    private Activity activity;

    private VerifyPhoneCodeView view;

    private LoginNavigator loginService;

    private String phoneNumber;

    private String areaCode;

    private RegistryCallback verifyCodeService;

    /**
     * Both flags default to false when the extra or saved key is absent; with neither set, the end
     * of the countdown leaves step at 0.
     */
    private boolean hasPassword = false;
    private boolean isNew = false;
    // 0: verify the entered code, 1: continue as a new user, 2: continue with password
    private int step = 0;

    public VerifyPhoneCodePresenter(Activity activity, VerifyPhoneCodeView view) {
        this.activity = activity;
        this.view = view;
        verifyCodeService = ServiceRegistry.getInstance().get(RegistryCallback.class);
        loginService = ServiceRegistry.getInstance().get(LoginNavigator.class);
    }

    @Override
    protected void loadArguments(Bundle savedInstanceState) {
        // The intent wins whenever getIntent returns non-null, and saved state is read only when
        // it is null.
        if (activity.getIntent() != null) {
            phoneNumber = activity.getIntent().getStringExtra(INTENT_PHONE_NUM);
            areaCode = activity.getIntent().getStringExtra(INTENT_AREA_CODE);
            hasPassword = activity.getIntent().getBooleanExtra(INTENT_HAS_PWD, false);
            isNew = activity.getIntent().getBooleanExtra(INTENT_IS_NEW, false);
        } else if (savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString(INTENT_PHONE_NUM);
            areaCode = savedInstanceState.getString(INTENT_AREA_CODE);
            hasPassword = savedInstanceState.getBoolean(INTENT_HAS_PWD, false);
            isNew = savedInstanceState.getBoolean(INTENT_IS_NEW, false);
        }
        // With no phone number or area code the screen closes at once, before the listener is
        // added and before the countdown starts.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(areaCode)) {
            activity.finish();
            return;
        }
        ServiceRegistry.getInstance().get(LoginNavigator.class).addListener(this);
        // For area code "1" and number "5550100" this shows "+1 5550100".
        view.setPhoneText("+" + areaCode + " " + phoneNumber);
        view.startCountdown();

    }

    @Override
    protected void release() {
        view.stopCountdown();
        ServiceRegistry.getInstance().get(LoginNavigator.class).removeListener(this);
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onStop() {

    }

    public void verifyCode(String code) {
        view.showLoading();
        // The service identifies the phone as area code, dash, number, e.g. "1-5550100". The
        // loading dialog is shown before the request goes out.
        verifyCodeService.deliver(Request2.ofSmsCode(areaCode + "-" + phoneNumber, code), new RegistryCallback.Session () {
        });
    }

    public void sendVerifyCode() {
        verifyCodeService.register(areaCode + "-" + phoneNumber, new RegistryCallback.Token() {
        });
    }

    public void saveState(Bundle bundle) {
        bundle.putString(INTENT_PHONE_NUM, phoneNumber);
        bundle.putString(INTENT_AREA_CODE, areaCode);
        bundle.putBoolean(INTENT_HAS_PWD, hasPassword);
        bundle.putBoolean(INTENT_IS_NEW, isNew);
    }

    public void showHelp() {
        loginService.resendCode(activity);
    }

    public void showPasswordPrompt() {
        // isNew is checked first, so a new user who also has a password still gets step 1. If
        // neither flag is set, the button and step stay as they are.
        if (isNew) {
            view.setContinueText(activity.getString(R.string.vm_login_continue_password));
            view.enableContinue();
            step = 1;
        } else if (hasPassword) {
            view.setContinueText(activity.getString(R.string.vm_login_continue_password));
            view.enableContinue();
            step = 2;
        }
    }

    /**
     * Any step other than 1 or 2, including the initial 0, sends the entered code for
     * verification.
     */
    public void onContinue(String code) {
        if (step == 1) {
            loginService.registerWithPhone(activity, areaCode, phoneNumber);
        } else if (step == 2) {
            loginService.loginWithPhone(activity, areaCode, phoneNumber);
        } else {
            verifyCode(code);
        }
    }

    public void onSendClicked() {
        // Resetting to step 0 and disabling Continue means the next Continue press verifies a code
        // again once four characters are typed.
        step = 0;
        view.showLoading();
        view.disableContinue();
        view.setContinueText(activity.getString(R.string.vm_login_continue_done));
        sendVerifyCode();
    }

}

/*
 * Drives the phone login screen: it picks a starting country from the device locale, opens the
 * country list for a result, applies the returned choice, and on continue requests a code or hands
 * off to the navigator. The auth API and the navigator are fetched from ServiceRegistry in the
 * constructor, so both must be registered before the presenter is built or they are null. It
 * listens to the navigator from onCreate until onDestroy.
 */
package com.elverix.framework.login.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elverix.framework.R;
import com.elverix.framework.base.BasePresenter;
import com.elverix.framework.login.CountryRegistry;
import com.elverix.framework.login.contract.LoginNavigator;
import com.elverix.framework.login.model.CountryCode;
import com.elverix.framework.registry.ServiceRegistry;
import com.elverix.framework.registry.api.RegistryCallback;

import java.util.Locale;

public class LoginPresenter extends BasePresenter implements LoginNavigator.Listener {

    private Activity activity;

    private PhoneInputView view;

    private CountryCode selectedCountry;

    /**
     * Selects what onContinue does: 0 requests a code, 1 logs in, 2 registers and 3 resends; the
     * login and register branches set it back to 0.
     */
    private int step = 0;

    private boolean pendingAction = false;

    private int attempts = 0;

    private RegistryCallback authApi;

    private LoginNavigator navigator;

    public LoginPresenter(Activity activity, PhoneInputView view) {
        this.activity = activity;
        this.view = view;
        authApi = ServiceRegistry.getInstance().get(RegistryCallback.class);
        navigator = ServiceRegistry.getInstance().get(LoginNavigator.class);
    }

    @Override
    protected void onCreate(Bundle state) {
        navigator.addListener(this);
        selectedCountry = CountryRegistry.getInstance().findByCode(getLocaleCountry());
        view.setCountry(selectedCountry);
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onDestroy() {
        navigator.removeListener(this);
    }

    public void saveState(Bundle outState) {

    }

    public static String getLocaleCountry() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one openCountrySelector passes to the navigator; other
        // request codes and cancelled results are ignored.
        if (1 != requestCode || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        CountryCode country = (CountryCode) data.getSerializableExtra("RESULT_SELECT_COUNTRY");
        if (country == null) {
            return;
        }
        // A country equal by name, dial code and length counts as unchanged, so the typed phone is
        // kept; a different one updates the view and clears the phone.
        if (selectedCountry.equals(country)) {
            return;
        }
        selectedCountry = country;
        view.setCountry(selectedCountry);
        view.clearPhone();
    }

    public void openCountrySelector() {
        int selectIndex = 0;
        if (selectedCountry != null) {
            // indexOf relies on CountryCode.equals and gives -1 when the country is not in the
            // table.
            selectIndex = CountryRegistry.getInstance().getCountries().indexOf(selectedCountry);
        }
        navigator.openCountryList(activity, selectIndex, 1);
    }

    public void onContinue(String code, String phone) {
        if (selectedCountry == null) {
            return;
        }

        // The step checks below are separate if statements, so they read step after requestCode
        // has run.
        if (step == 0) {
            requestCode(code, phone);
        }

        if (step == 1) {
            view.setContinueText(activity.getString(R.string.vm_login_continue_next));
            step = 0;
            navigator.loginWithPhone(activity, code, phone);
        } else if (step == 2) {
            view.setContinueText(activity.getString(R.string.vm_login_continue_next));
            step = 0;
            navigator.registerWithPhone(activity, code, phone);
        } else if (step == 3) {
            navigator.resendCode(activity);
        }
    }

    public void requestCode(String code, String phone) {
        view.showLoading();
        // The key joins dial code and phone with a dash, so "91" and "9876543210" give
        // "91-9876543210".
        authApi.register("" + code + "-" + phone, new RegistryCallback.Token() {
        });
    }
}

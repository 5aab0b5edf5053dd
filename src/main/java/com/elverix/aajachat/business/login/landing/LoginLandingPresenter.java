/*
 * Drives the phone login screen. It picks the country from the incoming phone number, falling back
 * to India, creates the view and answers its callbacks. Text changes and country picks recheck the
 * number with the selected country's validator to tint the login button. A login click with a
 * valid number opens verification with the dial code, number and login source; otherwise it shows
 * a toast. Each resume reports the screen as shown, plus an extra event for source 102.
 */
package com.elverix.aajachat.business.login.landing;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.countrypicker.CountryDialog;
import com.elverix.aajachat.common.country.CountryInfo;
import com.elverix.aajachat.common.country.IndiaCountry;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

class LoginLandingPresenter extends BasePresenter implements PhoneLoginView.PhoneLoginListener {

  private PhoneLoginView loginView;
  private CountryInfo    selectedCountry;
  private int     loginSource;

  LoginLandingPresenter(Context context, String phoneNumber, int loginSource) {
    super(context);
    // This must run before the view is built, since the view shows selectedCountry and the
    // validator calls dereference it.
    selectCountryByPhone(phoneNumber);
    this.loginSource = loginSource;
    loginView = new PhoneLoginView(context, selectedCountry, phoneNumber, this);
  }

  @Override
  public void start() {
    super.start();
  }

  @Override
  public void onResume() {
    EventReporter.loginShow();
    if (loginSource == 102) {
      EventReporter.chatLogin();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    loginView.hideKeyboard();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public View getView() {
    return loginView;
  }

  @Override
  public void onPhoneTextChanged(final String phoneNumber) {
    // Validation is posted rather than run inline, and reads selectedCountry when it runs, so a
    // country picked in between is used.
    ThreadUtils.post(2, new Runnable() {
      @Override
      public void run() {
        boolean enable = selectedCountry.validator.isValid(phoneNumber);
        loginView.setLoginButtonEnabled(enable);
      }
    });
  }

  @Override
  public void onLoginClicked(String phoneNumber) {
    boolean valid = selectedCountry.validator.isValid(phoneNumber);
    if (valid) {
      IntentNavigator.openLoginVerify(context, selectedCountry.dialCode, phoneNumber, loginSource);
    } else {
      ToastManager.showShortRes(context, R.string.phone_number_invalid);
    }
  }

  @Override
  public void onCountryClicked(final String phoneNumber) {
    CountryDialog.show(context, new CountryDialog.OnCountrySelectedListener() {
      @Override
      public void onSelected(CountryInfo country) {
        selectedCountry = country;
        loginView.showCountry(selectedCountry);
        // The number captured at click time is rechecked against the new country, since validity
        // depends on the country.
        boolean enable = selectedCountry.validator.isValid(phoneNumber);
        loginView.setLoginButtonEnabled(enable);
      }
    });
  }

  // The phone number comes as "<dial code>-<number>"; falls back to India
  private void selectCountryByPhone(String phoneNumber) {
    if (!TextUtils.isEmpty(phoneNumber)) {
        // For example, "91-9876543210" gives the code "91", which matches the country whose dial
        // code is "+91".
        int i = phoneNumber.indexOf("-");
      String code = phoneNumber.substring(0, i);
      if (!TextUtils.isEmpty(code)) {
        // The stored prefix is the dial code without its "+", so "7" selects +7 and not +971.
        for (CountryInfo c : CountryDialog.countries) {
          if (c.dialCode.equals("+" + code)) {
            selectedCountry = c;
            break;
          }
        }
      }
    }

    // Still null when the number is empty, the prefix is empty or no dial code matched; India is
    // then the default.
    if (selectedCountry == null) {
      selectedCountry = new IndiaCountry();
    }
  }

}

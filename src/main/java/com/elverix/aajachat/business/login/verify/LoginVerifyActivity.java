/*
 * Hosts the SMS verification step of login. It reads the country code, phone number and login
 * source from the launching intent and builds a LoginVerifyPresenter from them. It shows the
 * presenter's view as its content and forwards resume, pause and destroy to the presenter, which
 * starts once the content view is set.
 */
package com.elverix.aajachat.business.login.verify;

import android.os.Bundle;
import android.text.TextUtils;

import com.elverix.aajachat.base.BaseActivity;

public class LoginVerifyActivity extends BaseActivity {

    private LoginVerifyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The getters throw a RuntimeException when the country code or phone number extra is
        // missing or empty, so onCreate fails before the presenter exists.
        presenter = new LoginVerifyPresenter(this, getCountryCode(), getPhoneNumber(), getLoginSource());
        setContentView(presenter.getContentView());

        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    private String getPhoneNumber() {
        String phoneNumber = getIntent().getStringExtra("phone_number");
        if (TextUtils.isEmpty(phoneNumber)) {
            throw new RuntimeException("phone number is invalid");
        }
        return phoneNumber;
    }

    private String getCountryCode() {
        String countryCode = getIntent().getStringExtra("country_code");
        if (TextUtils.isEmpty(countryCode)) {
            throw new RuntimeException("country code is invalid");
        }
        return countryCode;
    }

    private int getLoginSource() {
        // A missing extra gives -1, which is passed on unchanged.
        return getIntent().getIntExtra("login_source", -1);
    }

}

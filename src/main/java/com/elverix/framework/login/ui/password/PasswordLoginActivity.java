/*
 * Collects a password for a phone number and area code passed in, and sends it with the account id
 * through the RegistryCallback service. onCreate needs a non-empty phone number and area code from
 * the intent extras or saved state, or it closes the screen. It then fetches its two services from
 * ServiceRegistry, masks the input and wires the views. A text watcher enables the continue button
 * only while the password has 6 to 20 characters, and continue shows a non-cancelable loading
 * dialog before delivering the request. The help icon hands off to LoginNavigator.resendCode.
 */
package com.elverix.framework.login.ui.password;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverix.framework.R;
import com.elverix.framework.login.CountryRegistry;
import com.elverix.framework.login.contract.LoginNavigator;
import com.elverix.framework.login.ui.LoadingDialog;
import com.elverix.framework.registry.ServiceRegistry;
import com.elverix.framework.registry.api.Request2;
import com.elverix.framework.registry.api.RegistryCallback;
import com.elverix.framework.utils.StatusBarUtils;

public class PasswordLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private RegistryCallback presenter;
    private LoginNavigator loginService;

    private String phoneNumber;
    private String areaCode;

    private LoadingDialog loadingDialog;

    private View errorLayout;
    private TextView errorText;
    private EditText passwordInput;
    private Button continueButton;
    private ImageView backButton;
    private ImageView helpButton;
    private ImageView clearButton;
    private ImageView eyeButton;

    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.applyStatusBar(this, true);
        setContentView(R.layout.activity_password_login);

        // Saved state is read only when getIntent() returns null; otherwise the extras are used
        // even if they lack the values.
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("INTENT_PHONE_NUM");
            areaCode = getIntent().getStringExtra("INTENT_AREA_CODE");
        } else if (savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("INTENT_PHONE_NUM");
            areaCode = savedInstanceState.getString("INTENT_AREA_CODE");
        }

        // Returning here keeps the rest of onCreate, which wires the views, from running on a
        // screen that is already closing.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(areaCode)) {
            finish();
            return;
        }

        // Both services are looked up by interface from the shared ServiceRegistry; submit and the
        // help click depend on them.
        presenter = ServiceRegistry.getInstance().get(RegistryCallback.class);
        loginService = ServiceRegistry.getInstance().get(LoginNavigator.class);

        initViews();

        passwordInput.setTransformationMethod(CountryRegistry.getInstance().getMaskTransformation());
        passwordInput.requestFocus();

        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is turned off first and turned on again only if the new text passes
                // the length check.
                setContinueEnabled(false);

                if (!isPasswordValid()) {
                    return;
                }

                setContinueEnabled(true);
            }
        });

        // setFilters replaces any filters the field already had, so the one from
        // createDigitsFilter is the only one left.
        passwordInput.setFilters(new InputFilter[]{CountryRegistry.getInstance().createDigitsFilter()});
    }

    private void initViews() {
        errorLayout = findViewById(R.id.layout_error_tips);
        errorText = findViewById(R.id.tv_error_tips);
        passwordInput = findViewById(R.id.ev_password);
        clearButton = findViewById(R.id.clean_btn);
        eyeButton = findViewById(R.id.eye_btn);
        continueButton = findViewById(R.id.btn_continue);
        backButton = findViewById(R.id.iv_back);
        helpButton = findViewById(R.id.help_btn);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the intent extras, so onCreate reads either source with one set of
        // names.
        outState.putString("INTENT_PHONE_NUM", phoneNumber);
        outState.putString("INTENT_AREA_CODE", areaCode);
        super.onSaveInstanceState(outState);
    }

    private void setContinueEnabled(boolean enable) {
        continueButton.setEnabled(enable);
    }

    /**
     * Accepts lengths 6 to 20 inclusive: 5 characters gives false, 6 and 20 give true, and 21
     * gives false. Only the length is checked.
     */
    private boolean isPasswordValid() {
        int length = passwordInput.getText().length();

        if (length < 6) {
            return false;
        }

        if (length > 20) {
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.help_btn) {
            loginService.resendCode(this);
        } else if (viewId == R.id.clean_btn) {
            clearPassword();
        } else if (viewId == R.id.eye_btn) {
            togglePasswordVisibility();
        } else if (viewId == R.id.btn_continue) {
            submit();
        }
    }

    private void submit() {
        showLoading();
        // The account is identified by area code and phone number joined with a dash
        presenter.deliver(Request2.ofPassword(areaCode + "-" + phoneNumber, passwordInput.getText().toString()),
                new RegistryCallback.Session() {

                });
    }

    /**
     * Created on first use and reused after that; setCancelable(false) keeps the back key and
     * outside taps from dismissing it.
     */
    private Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }

        return loadingDialog;
    }

    public void showLoading() {
        getLoadingDialog().show();
    }

    private void togglePasswordVisibility() {
        // Flips passwordVisible, marks the eye icon selected while the text is shown, swaps in the
        // matching transformation from CountryRegistry, and moves the cursor to the end so typing
        // continues there.
        if (!passwordVisible) {
            passwordVisible = true;

            eyeButton.setSelected(true);
            passwordInput.setTransformationMethod(CountryRegistry.getInstance().getVisibleTransformation());
            passwordInput.setSelection(passwordInput.getText().length());
        } else {
            passwordVisible = false;

            eyeButton.setSelected(false);
            passwordInput.setTransformationMethod(CountryRegistry.getInstance().getMaskTransformation());
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }


    public void clearPassword() {
        // Clearing fires the text watcher, which disables continue because a length of 0 fails the
        // check.
        passwordInput.setText("");
    }
}

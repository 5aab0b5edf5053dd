/*
 * Has the user enter a password twice for a phone number and area code passed in, then sends it
 * with the account id through the RegistryCallback service. onCreate closes the screen unless both
 * values are non-empty, fetches the RegistryCallback and LoginNavigator services, masks both
 * inputs and attaches one text watcher to both. The continue button is enabled only while the
 * first field holds 6 to 20 characters and both fields are equal; a mismatch shows an error line
 * instead. Each field has its own clear icon, eye icon and visibility flag. Continue shows a
 * non-cancelable loading dialog before delivering.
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

public class PasswordRegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private RegistryCallback presenter;
    private LoginNavigator loginService;

    private String phoneNumber;
    private String areaCode;

    private LoadingDialog loadingDialog;

    private View errorLayout;
    private TextView errorText;
    private EditText passwordInput;
    private EditText rePasswordInput;
    private Button continueButton;
    private ImageView backButton;
    private ImageView helpButton;
    private ImageView clearButton;
    private ImageView eyeButton;
    private ImageView clearReButton;
    private ImageView eyeReButton;

    private boolean passwordVisible = false;
    private boolean rePasswordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.applyStatusBar(this, true);
        setContentView(R.layout.activity_password_register);

        // Saved state is read only when getIntent() returns null.
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("INTENT_PHONE_NUM");
            areaCode = getIntent().getStringExtra("INTENT_AREA_CODE");
        } else if (savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("INTENT_PHONE_NUM");
            areaCode = savedInstanceState.getString("INTENT_AREA_CODE");
        }

        // Returning here skips view lookup and listener setup on a screen that is already closing.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(areaCode)) {
            finish();
            return;
        }

        presenter = ServiceRegistry.getInstance().get(RegistryCallback.class);
        loginService = ServiceRegistry.getInstance().get(LoginNavigator.class);

        initViews();

        // Both fields start masked, matching the false visibility flags.
        passwordInput.setTransformationMethod(CountryRegistry.getInstance().getMaskTransformation());
        rePasswordInput.setTransformationMethod(CountryRegistry.getInstance().getMaskTransformation());

        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        clearReButton.setOnClickListener(this);
        eyeReButton.setOnClickListener(this);

        // Both fields share one watcher. The button state and the mismatch error are recomputed
        // whenever either field changes.
        TextWatcher passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The checks run in this order: disable the button, check the first field's
                // length, then compare the two fields. While the length is invalid, an error shown
                // earlier stays visible. For example, "123456" and "12345" show the mismatch
                // error, while "12345" in the first field only disables the button.
                setContinueEnabled(false);

                if (!isPasswordValid()) {
                    return;
                }

                if (!passwordsMatch()) {
                    showError(getString(R.string.vm_login_password_inconsistent));
                    return;
                }

                // INVISIBLE rather than GONE keeps the error line's space, so the layout does not
                // move when the error comes and goes.
                errorLayout.setVisibility(View.INVISIBLE);
                setContinueEnabled(true);
            }
        };
        passwordInput.addTextChangedListener(passwordWatcher);
        rePasswordInput.addTextChangedListener(passwordWatcher);

        // setFilters replaces any filters each field already had, and each field gets its own
        // instance from createDigitsFilter.
        passwordInput.setFilters(new InputFilter[]{CountryRegistry.getInstance().createDigitsFilter()});
        rePasswordInput.setFilters(new InputFilter[]{CountryRegistry.getInstance().createDigitsFilter()});
    }

    private void initViews() {
        errorLayout = findViewById(R.id.layout_error_tips);
        errorText = findViewById(R.id.tv_error_tips);
        passwordInput = findViewById(R.id.ev_password);
        rePasswordInput = findViewById(R.id.ev_re_password);
        clearButton = findViewById(R.id.clean_btn);
        eyeButton = findViewById(R.id.eye_btn);
        clearReButton = findViewById(R.id.clean_re_btn);
        eyeReButton = findViewById(R.id.eye_re_btn);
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
     * Only the watcher's success path hides the error line again once this shows it.
     */
    public void showError(String info) {
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(info);
    }

    /**
     * Only the first field's length is checked, 6 to 20 inclusive; the confirmation field is held
     * to it through passwordsMatch. With "1234567" and "123456", length 7 passes and the mismatch
     * error follows.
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

    /**
     * TextUtils.equals compares the full texts, so "123456" and "1234567" differ, and an empty
     * confirmation against a valid first field counts as a mismatch.
     */
    private boolean passwordsMatch() {
        String current = passwordInput.getText().toString();
        String repeat = rePasswordInput.getText().toString();
        return TextUtils.equals(current, repeat);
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
        } else if (viewId == R.id.clean_re_btn) {
            clearRePassword();
        } else if (viewId == R.id.eye_re_btn) {
            toggleRePasswordVisibility();
        } else if (viewId == R.id.btn_continue) {
            submit();
        }
    }

    /**
     * Sends the confirmation field's text, which equals the first field whenever the watcher last
     * enabled continue; the loading dialog is shown first.
     */
    private void submit() {
        showLoading();
        // The account is identified by area code and phone number joined with a dash
        presenter.deliver(Request2.ofPassword(areaCode + "-" + phoneNumber, rePasswordInput.getText().toString()),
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

    /**
     * Flips passwordVisible, marks the eye icon selected while the text is shown, swaps in the
     * matching transformation from CountryRegistry, and moves the cursor to the end so typing
     * continues there.
     */
    private void togglePasswordVisibility() {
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

    /**
     * The same flip for the confirmation field, using its own flag and eye icon, so each field is
     * shown or masked on its own.
     */
    private void toggleRePasswordVisibility() {
        if (!rePasswordVisible) {
            rePasswordVisible = true;

            eyeReButton.setSelected(true);
            rePasswordInput.setTransformationMethod(CountryRegistry.getInstance().getVisibleTransformation());
            rePasswordInput.setSelection(rePasswordInput.getText().length());
        } else {
            rePasswordVisible = false;

            eyeReButton.setSelected(false);
            rePasswordInput.setTransformationMethod(CountryRegistry.getInstance().getMaskTransformation());
            rePasswordInput.setSelection(rePasswordInput.getText().length());
        }
    }

    /**
     * Clearing fires the shared watcher, which disables continue because a length of 0 fails the
     * check.
     */
    public void clearPassword() {
        passwordInput.setText("");
    }

    /**
     * Clearing fires the shared watcher; with a valid first field, the empty confirmation shows
     * the mismatch error and continue stays disabled.
     */
    public void clearRePassword() {
        rePasswordInput.setText("");
    }
}

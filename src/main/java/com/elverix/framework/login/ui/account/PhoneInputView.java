/*
 * Wraps the phone-entry widgets of the hosting activity and reports user actions to
 * LoginPresenter. setCountry shows the flag and dial code and fixes the allowed length; a text
 * watcher then shows a length hint and enables continue only while the number has exactly that
 * length. Clicks on the country row and continue go to the presenter, the clear button empties the
 * field locally, and one loading dialog is created on first use and reused.
 */
package com.elverix.framework.login.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elverix.framework.R;
import com.elverix.framework.login.model.CountryCode;
import com.elverix.framework.login.ui.LoadingDialog;

public class PhoneInputView implements View.OnClickListener {

    private LoginPresenter presenter;

    private Activity activity;

    private EditText phoneInput;

    private View errorLayout;

    private TextView errorText;

    private Button continueButton;

    private ImageView countryFlag;

    private TextView countryCodeText;

    private LinearLayout countrySelectLayout;

    private ImageView cleanButton;

    /**
     * Applies until the first setCountry call, which replaces it with the country's maximum
     * length.
     */
    private int maxLength = 10;

    private LoadingDialog loadingDialog;

    public PhoneInputView(Activity activity) {
        this.activity = activity;
        bindViews();
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including clearPhone. With a length of 10, nine digits
                // show the formatted hint and disable continue, and ten hide it and enable
                // continue; INVISIBLE keeps the hint's space so the layout does not shift.
                if (s.length() < maxLength) {
                    String error = String.format(PhoneInputView.this.activity.getString(R.string.vm_login_phone_number_limit_tip), maxLength);
                    showError(error);
                } else {
                    errorLayout.setVisibility(View.INVISIBLE);
                }
                updateContinueState();
            }
        });
        continueButton.setOnClickListener(this);
        phoneInput.requestFocus();
        countrySelectLayout.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
    }

    private void bindViews() {
        phoneInput = findView(R.id.etPhoneNum);
        errorLayout = findView(R.id.layout_error_tips);
        errorText = findView(R.id.tv_error_tips);
        continueButton = findView(R.id.btn_continue);
        countryFlag = findView(R.id.ivCountryIcon);
        countryCodeText = findView(R.id.tvCountryNo);
        countrySelectLayout = findView(R.id.country_select_layout);
        cleanButton = findView(R.id.clean_btn);
    }

    public final <T extends View> T findView(int id) {
        // The cast is unchecked, so a widget of another type fails only where the result is
        // assigned.
        return (T) activity.findViewById(id);
    }

    public void showError(String msg) {
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(msg);
    }

    public void setCountry(CountryCode countryCode) {
        if (countryCode == null) {
            return;
        }
        Glide.with(activity.getApplication()).load(countryCode.getFlagResId()).into(countryFlag);
        countryCodeText.setText("" + countryCode.getDialCode());
        maxLength = countryCode.getMaxLength();

        // setFilters replaces any earlier filters, so only this length cap applies; with a length
        // of 10 it refuses an eleventh character.
        phoneInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
    }

    private void updateContinueState() {
        boolean enable = false;
        if (!TextUtils.isEmpty(phoneInput.getText())) {
            // Requires the exact length rather than at least that length, and the length filter
            // already keeps longer input out.
            enable = (phoneInput.getText().length() == maxLength);
        }
        continueButton.setEnabled(enable);
    }

    private Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            // Non-cancelable, so the back key or a touch outside does not close it.
            loadingDialog.setCancelable(false);
        }
        return loadingDialog;
    }

    public void showLoading() {
        getLoadingDialog().show();
    }

    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.country_select_layout) {
            presenter.openCountrySelector();
        } else if (id == R.id.clean_btn) {
            clearPhone();
        } else if (id == R.id.btn_continue) {
            // Passes the dial code text as shown, e.g. "91", not the two-letter country code.
            presenter.onContinue(countryCodeText.getText().toString(), phoneInput.getText().toString());
        }
    }

    public void clearPhone() {
        phoneInput.setText("");
    }

    public void setContinueText(String str) {
        continueButton.setText(str);
    }
}

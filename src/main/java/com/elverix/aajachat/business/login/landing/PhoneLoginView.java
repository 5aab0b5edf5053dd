/*
 * Lays out the phone login form under a title bar: a country row, a row with the dial code and
 * number input, and a login button. It does no validation itself. Each edit, login click and
 * country tap passes the input's current text to the listener, which calls back
 * setLoginButtonEnabled and showCountry. initViews fills in India, its flag and "+91" as
 * placeholders, and showCountry replaces them when a default country is given.
 */
package com.elverix.aajachat.business.login.landing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.framework.utils.KeyboardUtils;
import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.login.LoginTitleBar;
import com.elverix.aajachat.common.country.CountryInfo;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

class PhoneLoginView extends LoginTitleBar {

  private PhoneLoginListener listener;
  private TextView           loginButton;
  private EditText    phoneInput;
  private TextView           countryText;
  private TextView    dialCodeText;

  interface PhoneLoginListener {
    void onPhoneTextChanged(String phoneNumber);

    void onLoginClicked(String phoneNumber);

    void onCountryClicked(String phoneNumber);
  }

  PhoneLoginView(Context context, CountryInfo defaultCountry, String phoneNumber,
      PhoneLoginListener listener) {
    super(context, "\ue622", R.string.login);

    this.listener = listener;
    // Must come before showCountry, which writes into countryText and dialCodeText created here.
    initViews(phoneNumber);

    // A null default leaves the India placeholders from initViews.
    if (defaultCountry != null) {
      showCountry(defaultCountry);
    }
  }

  void setLoginButtonEnabled(boolean isEnabled) {
    // The enabled state is shown only by color; the click handler does not check it, so the
    // listener must validate again on click.
    loginButton.setBackgroundColor(
        isEnabled ? ThemeTokens.colorTealBlue : ThemeTokens.colorBlackAlpha20);
  }

  void showCountry(CountryInfo country) {
    // The appended glyph is drawn with the icon typeface set on countryText in initCountryRow.
    countryText.setText(country.name + " \ue623");
    Drawable drawable = getResources().getDrawable(country.flagResId);
    // Bounds must be set because setCompoundDrawables uses the drawable's own bounds; without them
    // the flag would draw with zero size.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    countryText.setCompoundDrawables(drawable, null, null, null);
    dialCodeText.setText(country.dialCode);
  }

  void hideKeyboard() {
    KeyboardUtils.hideSoftInput(phoneInput, getContext());
  }

  private void initViews(String phoneNumber) {
    initCountryRow();
    initPhoneRow(phoneNumber);
    initLoginButton();
  }

  private void initCountryRow() {
    LinearLayout row = new LinearLayout(getContext());
    row.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams
        lp =
        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    lp.topMargin = ThemeTokens.sizeDp40;
    lp.leftMargin = ThemeTokens.sizeDp24;
    addView(row, lp);

    TextView titleText = new TextView(getContext());
    titleText.setText(R.string.country);
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    titleText.setTextColor(Color.BLACK);
    row.addView(titleText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    countryText = new TextView(getContext());
    countryText.setTypeface(UiStyles.getIconTypeface());
    countryText.setText("India \ue623");
    countryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    countryText.setTextColor(Color.BLACK);
    Drawable drawable = getResources().getDrawable(R.drawable.india);
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    countryText.setCompoundDrawables(drawable, null, null, null);
    countryText.setCompoundDrawablePadding(ThemeTokens.sizeDp2);
    countryText.setGravity(Gravity.CENTER_VERTICAL);
    countryText.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Repeated quick taps are dropped, so only one country dialog opens.
        if (ViewUtils.isFastClick()) {
          return;
        }
        // The current number is passed so the listener can recheck it against whichever country is
        // picked.
        listener.onCountryClicked(phoneInput.getText().toString());
      }
    });
    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.leftMargin = ThemeTokens.sizeDp16;
    row.addView(countryText, lp);

    // Enlarges the tappable area around the small country label by 24dp.
    ViewUtils.expandTouchArea(countryText, ThemeTokens.sizeDp24);
  }

  private void initPhoneRow(String phoneNumber) {
    LinearLayout row = new LinearLayout(getContext());
    row.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams
        lp =
        new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp64);
    lp.leftMargin = lp.rightMargin = ThemeTokens.sizeDp24;
    lp.topMargin = ThemeTokens.sizeDp8;
    addView(row, lp);

    dialCodeText = new TextView(getContext());
    dialCodeText.setText("+91");
    dialCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    dialCodeText.setTextColor(Color.BLACK);
    dialCodeText.setGravity(Gravity.CENTER);
    row.addView(dialCodeText, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

    phoneInput = new EditText(getContext());
    // Removing the default background also removes the EditText underline.
    phoneInput.setBackground(null);
    phoneInput.setHint(R.string.input_phone_number_hint);
    // Limits the keyboard to numbers, so the dial code is never typed here.
    phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    phoneInput.setHintTextColor(ThemeTokens.colorBlackAlpha30);
    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    phoneInput.setGravity(Gravity.CENTER_VERTICAL);
    phoneInput.setTextColor(Color.BLACK);
    phoneInput.setTypeface(Typeface.DEFAULT_BOLD);
    phoneInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // This watcher is attached before the prefill below, so the prefilled number also reaches
        // the listener and sets the button's initial state.
        listener.onPhoneTextChanged(s.toString());
      }
    });
    // Only the part after the dial code goes into the input
    if (!TextUtils.isEmpty(phoneNumber)) {
      // For example, "91-9876543210" puts "9876543210" in the input; with no "-", indexOf gives -1
      // and the whole string is used.
      int i = phoneNumber.indexOf("-");
      String lastPhone = phoneNumber.substring(i + 1);
      phoneInput.setText(lastPhone);
    }
    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    lp.leftMargin = lp.rightMargin = ThemeTokens.sizeDp24;
    row.addView(phoneInput, lp);
  }

  private void initLoginButton() {
    loginButton = new TextView(getContext());
    // Starts with the disabled color until the listener's first validation.
    loginButton.setBackgroundColor(ThemeTokens.colorBlackAlpha20);
    loginButton.setText(R.string.phone_login_hint);
    loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    loginButton.setTextColor(Color.WHITE);
    loginButton.setTypeface(Typeface.DEFAULT_BOLD);
    loginButton.setGravity(Gravity.CENTER);
    loginButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Drops repeated quick taps, so one tap does not open verification twice.
        if (ViewUtils.isFastClick()) {
          return;
        }
        listener.onLoginClicked(phoneInput.getText().toString());
      }
    });
    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    lp.leftMargin = lp.rightMargin = ThemeTokens.sizeDp24;
    lp.topMargin = ThemeTokens.sizeDp32;
    addView(loginButton, lp);
  }
}

/*
 * Builds the verification screen in code on top of LoginTitleBar. The screen has a hint, a row
 * with the phone number, a countdown and a resend label, a numeric code field with a drawn
 * underline, and a next button. User actions go to the SmsCodeListener. Next submits the field's
 * text unless the click came too fast or the listener is busy. Resend restarts the countdown
 * before asking for a new code. The countdown is a Runnable that reposts itself on this view once
 * a second from 60; stopCountdown removes it.
 */
package com.elverix.aajachat.business.login.verify;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.framework.utils.KeyboardUtils;
import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.login.LoginTitleBar;
import com.elverix.aajachat.common.style.ThemeTokens;

import java.util.concurrent.TimeUnit;

class SmsCodeView extends LoginTitleBar {

    private SmsCodeListener listener;
    private EditText codeInput;
    private TextView countdownText;
    private TextView resendText;
    private int countdown;

    SmsCodeView(Context context, String phoneNumber, SmsCodeListener listener) {
        super(context, "\ue625", R.string.verification);
        this.listener = listener;
        // countdownTicker is a field initializer, so it is already set when initViews starts the
        // countdown from here.
        initViews(phoneNumber);
    }

    void hideKeyboard() {
        KeyboardUtils.hideSoftInput(codeInput, getContext());
    }

    void setCode(String code) {
        codeInput.setText(code);
    }

    private void initViews(String phoneNumber) {
        addSendHint();
        addPhoneRow(phoneNumber);
        addCodeInput();
        addNextButton();

        // The countdown starts when the view is built, before the presenter's start sends the
        // first code.
        startCountdown();
    }

    void stopCountdown() {
        // Removes any pending tick; the presenter calls this on destroy so ticks stop with the
        // screen.
        removeCallbacks(countdownTicker);
    }

    private void startCountdown() {
        // Trace: the first tick, one second later, shows 59; the sixtieth shows 0; the next finds
        // zero, hides the countdown and makes resend clickable, about 61 s after start.
        countdown = 60;
        postDelayed(countdownTicker, TimeUnit.SECONDS.toMillis(1));
    }

    private Runnable countdownTicker = new Runnable() {
        @Override
        public void run() {
            // Each tick while the count is positive reposts itself one second later.
            if (countdown > 0) {
                countdown--;

                // Shown as a bare number, replacing the initial "60s" text.
                countdownText.setVisibility(VISIBLE);
                countdownText.setText(String.valueOf(countdown));

                resendText.setTextColor(ThemeTokens.colorBlackAlpha30);
                // While the countdown runs, each tick greys the resend label and keeps it
                // unclickable.
                resendText.setClickable(false);

                postDelayed(countdownTicker, TimeUnit.SECONDS.toMillis(1));
            } else {
                // Nothing is reposted here, which ends the loop until startCountdown runs again.
                countdownText.setVisibility(GONE);

                resendText.setTextColor(Color.BLACK);
                resendText.setClickable(true);
            }
        }
    };

    private void addSendHint() {
        TextView sendHintText = new TextView(getContext());
        sendHintText.setText(R.string.sms_send_hint);
        sendHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sendHintText.setTextColor(ThemeTokens.colorBlackAlpha30);
        sendHintText.setSingleLine();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.topMargin = ThemeTokens.sizeDp40;
        params.leftMargin = ThemeTokens.sizeDp24;
        addView(sendHintText, params);
    }

    private void addPhoneRow(String phoneNumber) {
        FrameLayout layout = new FrameLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.topMargin = ThemeTokens.sizeDp8;
        layoutParams.leftMargin = layoutParams.rightMargin = ThemeTokens.sizeDp24;
        addView(layout, layoutParams);

        TextView sendPhoneText = new TextView(getContext());
        sendPhoneText.setText(phoneNumber);
        sendPhoneText.setTypeface(Typeface.DEFAULT_BOLD);
        sendPhoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sendPhoneText.setTextColor(Color.BLACK);
        sendPhoneText.setGravity(Gravity.CENTER);
        layout.addView(sendPhoneText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        countdownText = new TextView(getContext());
        countdownText.setText("60s");
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        countdownText.setTextColor(Color.BLACK);
        countdownText.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.END;
        // Both labels sit at the end of the row; this margin places the countdown to the left of
        // the resend label.
        params.rightMargin = ThemeTokens.sizeDp52;
        layout.addView(countdownText, params);

        resendText = new TextView(getContext());
        resendText.setText(R.string.resend);
        resendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        resendText.setTextColor(ThemeTokens.colorBlackAlpha30);
        resendText.setClickable(false);
        resendText.setGravity(Gravity.CENTER);
        resendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat clicks are ignored, as judged by ViewUtils.isFastClick.
                if (ViewUtils.isFastClick()) {
                    return;
                }

                // Restarts the countdown before the listener asks the model for a new code, which
                // resets its send time and retry count.
                startCountdown();
                listener.resendCode();
            }
        });
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.END;
        layout.addView(resendText, params);
    }

    private void addCodeInput() {
        FrameLayout layout = new FrameLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ThemeTokens.sizeDp56
        );
        params.topMargin = ThemeTokens.sizeDp24;
        params.leftMargin = params.rightMargin = ThemeTokens.sizeDp24;
        addView(layout, params);

        codeInput = new EditText(getContext());
        // The default background is removed; the thin black view added below draws the underline
        // instead.
        codeInput.setBackground(null);
        codeInput.setHint(R.string.verify_edit_hint_text);
        codeInput.setHintTextColor(ThemeTokens.colorBlackAlpha30);
        codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        codeInput.setTextColor(Color.BLACK);
        codeInput.setTypeface(Typeface.DEFAULT_BOLD);
        codeInput.setGravity(Gravity.CENTER_VERTICAL);
        // Number input class asks the keyboard for digits; the text is still passed on exactly as
        // typed.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(codeInput, FrameLayout.LayoutParams.MATCH_PARENT,
                       FrameLayout.LayoutParams.MATCH_PARENT);

        View codeInputLine = new View(getContext());
        codeInputLine.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams paramsLine = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ThemeTokens.sizeDp1
        );
        // Pinned to the bottom of the frame, so the line sits under the field.
        paramsLine.gravity = Gravity.BOTTOM;
        layout.addView(codeInputLine, paramsLine);
    }

    private void addNextButton() {
        TextView nextButton = new TextView(getContext());
        nextButton.setText(R.string.next_upper);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nextButton.setTextColor(Color.WHITE);
        nextButton.setTypeface(Typeface.DEFAULT_BOLD);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setBackgroundColor(ThemeTokens.colorTealBlue);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewUtils.isFastClick()) {
                    return;
                }

                // While a login request is pending the tap is ignored, so the model is not asked
                // again.
                if (listener.isBusy()) {
                    return;
                }

                // Passes the raw text, empty or not; the listener decides whether it matches.
                listener.submitCode(codeInput.getText().toString());
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ThemeTokens.sizeDp56
        );
        params.topMargin = ThemeTokens.sizeDp36;
        params.leftMargin = params.rightMargin = ThemeTokens.sizeDp24;
        addView(nextButton, params);
    }

    /**
     * Implemented by the presenter, which checks codes and drives the model.
     */
    interface SmsCodeListener {
        void submitCode(String code);
        void resendCode();
        boolean isBusy();
    }

}

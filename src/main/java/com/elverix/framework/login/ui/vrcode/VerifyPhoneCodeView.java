/*
 * Owns the verification screen's widgets. It inflates the layout, wires clicks to the presenter,
 * gates the Continue button on code length, and runs a 30-second resend countdown on the send
 * button's message queue. The presenter pushes text and button state in through the public
 * setters. The view calls the presenter back on clicks and when the countdown ends, so
 * setPresenter must be called before either can happen.
 */
package com.elverix.framework.login.ui.vrcode;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverix.framework.R;
import com.elverix.framework.login.ui.LoadingDialog;

public class VerifyPhoneCodeView implements View.OnClickListener {

    private Activity activity;

    private TextView phoneText;
    private EditText codeInput;
    private Button sendButton;
    private Button continueButton;
    private View errorTips;
    private TextView errorText;
    private ImageView backButton;
    private ImageView helpButton;

    private LoadingDialog loadingDialog;

    private long countdownMillis;

    private VerifyPhoneCodePresenter presenter;

    public VerifyPhoneCodeView(Activity activity) {
        this.activity = activity;
        // The layout must be set before findViews, or every lookup returns null.
        this.activity.setContentView(R.layout.activity_verify_phone_code);
        findViews();
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Continue is enabled only for exactly four characters, so "123" or "12345" keeps
                // it disabled; any edit also hides the error tips.
                boolean enabled = !TextUtils.isEmpty(codeInput.getText()) && codeInput.getText().length() == 4;
                continueButton.setEnabled(enabled);
                errorTips.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findView(R.id.iv_back).setOnClickListener(this);
        sendButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        errorTips.setVisibility(View.INVISIBLE);
        codeInput.requestFocus();
    }

    private void findViews() {
        phoneText = findView(R.id.tv_phone_num);
        codeInput = findView(R.id.ev_code);
        sendButton = findView(R.id.btn_send);
        continueButton = findView(R.id.btn_continue);
        errorTips = findView(R.id.layout_error_tips);
        errorText = findView(R.id.tv_error_tips);
        backButton = findView(R.id.iv_back);
        helpButton = findView(R.id.help_btn);
    }

    /**
     * The result is cast to whatever type the caller assigns it to, so a wrong target type fails
     * with a ClassCastException at the call site.
     */
    public final <T extends View> T findView(int viewId) {
        return activity.findViewById(viewId);
    }

    /**
     * While time remains, each run schedules the next one a second later, shows the whole seconds
     * left, then subtracts a second. Starting from 30000 it shows 30s, 29s, down to 1s. The run
     * after 1s re-enables the send button, restores its label and lets the presenter offer the
     * password option.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownMillis > 0) {
                sendButton.postDelayed(countdownRunnable, 1000);
                sendButton.setText((countdownMillis / 1000) + "s");
                countdownMillis -= 1000;
            } else {
                countdownMillis = 0;
                sendButton.setEnabled(true);
                sendButton.setText(R.string.vm_login_phone_verify_send);
                presenter.showPasswordPrompt();
            }
        }
    };

    /**
     * The send button stays disabled until the countdown finishes or stopCountdown is called.
     */
    public void startCountdown() {
        countdownMillis = (30 * 1000);
        sendButton.setEnabled(false);
        sendButton.post(countdownRunnable);
    }

    public void stopCountdown() {
        // Removing the pending callback ends the loop without calling showPasswordPrompt, unlike a
        // natural finish.
        sendButton.removeCallbacks(countdownRunnable);
        countdownMillis = 0;
        sendButton.setEnabled(true);
        sendButton.setText(R.string.vm_login_phone_verify_send);
    }

    public void showLoading() {
        getLoadingDialog().show();
    }

    private Dialog getLoadingDialog(){
        // The dialog is created once and reused, and it is made non-cancelable so the back key
        // cannot dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCancelable(false);
        }
        return loadingDialog;
    }

    public void setPresenter(VerifyPhoneCodePresenter presenter) {
        this.presenter = presenter;
    }

    public void setPhoneText(String text) {
        phoneText.setText(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            activity.finish();
        } else if (id == R.id.help_btn) {
            presenter.showHelp();
        } else if (id == R.id.btn_send) {
            presenter.onSendClicked();
        } else if (id == R.id.btn_continue) {
            // The current input is always passed, and the presenter's step decides whether it is
            // used.
            presenter.onContinue(codeInput.getText().toString());
        }
    }

    public void enableContinue() {
        continueButton.setEnabled(true);
    }

    public void disableContinue() {
        continueButton.setEnabled(false);
    }

    public void setContinueText(String text) {
        continueButton.setText(text);
    }

}

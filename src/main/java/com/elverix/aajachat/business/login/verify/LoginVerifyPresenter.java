/*
 * Connects the verification screen to the model. It builds the model and the SmsCodeView, passing
 * itself as callback to both. Typed, dialog-chosen or SMS-read codes all go through submitCode. A
 * code is checked locally against the one from the send response before the login request goes
 * out. A successful login stores the account, then either opens the first info screen for a new
 * user or ends the login flow. When the country code is "+91" it listens, with permission, for
 * incoming SMS to fill in the code.
 */
package com.elverix.aajachat.business.login.verify;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;

import com.uc.videomaker.common.permission.PermissionCallback;
import com.uc.videomaker.common.permission.PermissionChecker;
import com.uc.videomaker.common.permission.PermissionRequester;
import com.uc.videomaker.common.permission.PermissionType;
import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.login.LoginFlowUtils;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.aajachat.common.dialog.DialogFactory;
import com.elverix.aajachat.common.dialog.DialogHelper;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.aajachat.common.user.account.UserAccountBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LoginVerifyPresenter extends BasePresenter implements LoginVerifyModel.LoginVerifyCallback, SmsCodeView.SmsCodeListener {

    private SmsCodeView view;
    private LoginVerifyModel model;
    private int loginSource;

    private SmsReceiver smsReceiver;

    private String countryCode;
    private String phoneNumber;

    LoginVerifyPresenter(
            Context context,
            String countryCode,
            String phoneNumber,
            int loginSource
    ) {
        super(context);
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.loginSource = loginSource;

        model = new LoginVerifyModel(this);
        view = new SmsCodeView(context, phoneNumber, this);
    }

    @Override
    public void start() {
        // Clears any earlier destroyed mark before sending, so the model does not drop this
        // round's response.
        model.setDestroyed(false);
        resendCode();
        requestSmsPermission();
        ToastManager.showShort(context, "request sms code");
    }

    @Override
    public void onResume() {
        EventReporter.loginText();
        if (loginSource == 102) {
            EventReporter.chatLoginText();
        }
    }

    @Override
    public void onPause() {
        view.hideKeyboard();
    }

    @Override
    public void onDestroy() {
        // Send responses that arrive after this are ignored by the model.
        model.setDestroyed(true);
        view.stopCountdown();
        unregisterSmsReceiver();
    }

    @Override
    public View getContentView() {
        return view;
    }

    @Override
    public void submitCode(String code) {
        // Only a code equal to the stored one reaches the server; empty input fails here and shows
        // the wrong-code toast.
        if (model.checkVerifyCode(code)) {
            ToastManager.showShort(context, "login ...");
            // The model drops this if a login is already pending, though the toast above still
            // shows.
            model.login(countryCode, phoneNumber);
        } else {
            ToastManager.showLong(context, "sms code is wrong");
        }
    }

    @Override
    public void resendCode() {
        model.sendVerifyCode(countryCode, phoneNumber);
    }

    @Override
    public boolean isBusy() {
        return model.isLoginInProgress();
    }

    @Override
    public void onCodeArrived(final String code) {
        // debug 模式下可显示
        if (!AppInfo.debugLog && "+91".contains(countryCode)) {
            // With debug logging off, this returns without a dialog whenever countryCode is a
            // substring of "+91", "+91" itself included.
            return;
        }
        final Dialog dialog = DialogHelper.createDialog(context);
        // Clicking and dismissing both fill in and submit the code; a repeat submit while the
        // login is pending is dropped by the model.
        DialogHelper.applyParams(dialog, DialogFactory.createVerificationCodeDialog(dialog, code, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginVerifyPresenter.this.view.setCode(code);
                submitCode(code);
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LoginVerifyPresenter.this.view.setCode(code);
                submitCode(code);
            }
        }));
        dialog.show();
    }

    @Override
    public void onSendCodeFailed(String errMsg) {
        ToastManager.showLong(context, errMsg);
    }

    @Override
    public void onLoginSuccess(UserAccountBean loginResp) {
        // Stores and persists the account before the next screen is chosen.
        AccountManager2.getInstance().setAccount(loginResp).persistAccount();

        if (AccountManager2.getInstance().isNewUser()) {
            // New users go to the first info screen, with the login source passed along.
            IntentNavigator.openInfoFirst(context, loginSource);
        } else {
            LoginFlowUtils.finishLoginFlow();
        }
    }

    @Override
    public void onLoginFailed(String errMsg) {
        ToastManager.showLong(context, errMsg);
    }

    private void requestSmsPermission() {
        // 非印度无需监听到短信自动填充
        if (!countryCode.equals("+91")) {
            return;
        }

        // If permission is denied nothing is registered, and the code has to be entered by hand.
        if (!PermissionChecker.hasPermission(context, PermissionType.SMS)) {
            PermissionRequester.getInstance().request((Activity) context, PermissionType.SMS, new PermissionCallback() {
                @Override
                public void onGranted() {
                    registerSmsReceiver();
                }

                @Override
                public void onDenied(String[] permissions) {

                }
            });
        } else {
            registerSmsReceiver();
        }

    }

    private void unregisterSmsReceiver() {
        // The receiver exists only after permission was granted and registration ran, so it may
        // still be null here.
        if (smsReceiver != null) {
            context.unregisterReceiver(smsReceiver);
        }
    }

    private void registerSmsReceiver() {
        smsReceiver = new SmsReceiver();

        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // The filter matches the system SMS_RECEIVED broadcast; setPriority orders receivers of an
        // ordered broadcast.
        filter.setPriority(1000);
        context.registerReceiver(smsReceiver, filter);
    }

    private class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle bundle = intent.getExtras();
                // The SMS arrives as an array of raw PDUs, and each is decoded into a message
                // body.
                Object pdus[] = (Object[]) bundle.get("pdus");
                for (Object pdu : pdus) {
                    String msg = SmsMessage.createFromPdu((byte[]) pdu).getDisplayMessageBody();
                    String verifyCode = extractCode(msg);
                    // Only a number equal to the stored code is used, so unrelated texts are
                    // ignored; the loop stops at the first match.
                    if (!TextUtils.isEmpty(verifyCode) && model.checkVerifyCode(verifyCode)) {
                        view.setCode(verifyCode);
                        submitCode(verifyCode);

                        break;
                    }
                }
            }
        }

        private String extractCode(String msg) {
            // Takes the first run of digits, e.g. "Code 4821, valid 5 min" gives "4821"; with no
            // digits it returns "", which onReceive skips.
            Pattern p = Pattern.compile("[0-9]+");
            Matcher m = p.matcher(msg);
            if (m.find()) {
                return m.group(0);
            }

            return "";
        }
    }

}

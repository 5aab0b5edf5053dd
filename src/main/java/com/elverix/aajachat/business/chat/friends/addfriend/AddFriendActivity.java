/*
 * Shows the other user's card from the intent extras with a message field and a send button, then
 * posts the friend request. The field reports each edit through onValueChanged into addText, which
 * sendFriendRequest sends as the message. The button's onClick first checks the user has at least
 * one point, and with none offers the task center; otherwise it shows the confirm dialog whose
 * callback sends the request. Success toasts and closes the screen; failure returns the point and
 * explains in a dialog.
 */
package com.elverix.aajachat.business.chat.friends.addfriend;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.business.chat.friends.simpleinfo.SimpleInfoBaseView;
import com.elverix.aajachat.business.login.ActionButton;
import com.elverix.aajachat.business.login.LabeledEditField;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.dialog.DialogFactory;
import com.elverix.aajachat.common.dialog.DialogHelper;
import com.elverix.aajachat.common.dialog.DialogPresets;
import com.elverix.aajachat.common.groupjoin.ActionCallback;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.aajachat.common.user.UserManager;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;

import java.util.Map;

/**
 * Sends a friend request to the user of the profile it was opened from, with a short message.
 * Sending costs one ticket, taken by the add-friend ticket dialog.
 */
public class AddFriendActivity extends BaseActivity implements LabeledEditField.ValueChangeListener,
        ActionButton.ButtonClickListener {

    /**
     * The other user's uid from the intent, 0 or more once onCreate has passed its check.
     */
    private int friendUid;
    /**
     * The message to send; starts empty and is replaced by the field's text on each edit it
     * reports.
     */
    private String addText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same extras as openSimpleInfo; a missing uid reads as -1 and stops the screen.
        friendUid = getIntent().getIntExtra("app_uid", -1);
        if (friendUid < 0) {
            throw new RuntimeException("app uid invalid");
        }
        final String groupName = getIntent().getStringExtra("group_name");
        // The anonymous SimpleInfoBaseView supplies the page body through buildContent, below the
        // user card that bindUser fills.
        SimpleInfoBaseView contentView = new SimpleInfoBaseView(this) {
            @Override
            protected void buildContent(LinearLayout root) {
                addTextField(root, groupName);
                addSendButton(root);
            }
        };
        contentView.bindUser(friendUid, getIntent().getStringExtra("nick_name"), getIntent().getStringExtra("user_avatar"));
        setContentView(contentView);
    }

    private void addTextField(LinearLayout root, String groupName) {
        LabeledEditField textField = new LabeledEditField(this, R.string.add_friend_text_title, R.string.add_friend_text_hint, this);
        textField.setBackgroundColor(0xffffffff);
        // A fixed 60dp row with a 12dp gap above it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
        lp.topMargin = ThemeTokens.sizeDp12;
        root.addView(textField, lp);
        // The group the two users share, when known, makes the default message.
        if (!TextUtils.isEmpty(groupName)) {
            textField.setText(getString(R.string.add_friend_default_text, groupName));
        }
    }

    private void addSendButton(LinearLayout root) {
        ActionButton sendButton = new ActionButton(this, R.string.add_friend_send_upper, this);
        // Set active from the start and never changed, so the button works with an empty message
        // too.
        sendButton.setActive(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ThemeTokens.sizeDp24;
        root.addView(sendButton, lp);
    }

    @Override
    public void onValueChanged(int field, String value) {
        addText = value;
    }

    @Override
    public void onClick() {
        // Points serve as the tickets: with fewer than one, no confirm dialog is shown and the
        // user is offered the task center instead.
        if (UserManager.getInstance().getPoints() < 1) {
            showNotEnoughDialog();
            return;
        }
        // The dialog's animation takes the ticket, then the request goes out.
        AppDialogs.showConfirmDialog(this, DialogPresets.createAddFriendConfig(this, new ActionCallback() {
            @Override
            public void onAction() {
                sendFriendRequest();
            }
        }));
    }

    private void sendFriendRequest() {
        BaseParams params = new BaseParams();
        // The sender is the signed-in account's uid; every parameter goes as a string.
        params.put("app_uid", String.valueOf(AccountManager2.getInstance().getAccount().mAppUid));
        params.put("friend_uid", String.valueOf(friendUid));
        params.put("add_text", addText);
        new BaseRequest.Builder()
                .setMethod(1)
                .setUrl(ApiUrlBuilder.buildUrl("/v1/user/sendfriendrequest"))
                .setParams(params)
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String result, int statusCode, Map<String, Object> header) {
                        // Only a successful send closes the screen; a failure keeps it open with
                        // the typed message.
                        ToastManager.showShortRes(AddFriendActivity.this, R.string.send_success);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Exception exception, Map<String, Object> header) {
                        // The dialog took the ticket before sending; a refused request gives it back.
                        UserManager.getInstance().addPoints(1);
                        AppDialogs.showDialogWithMessage(AddFriendActivity.this, R.string.add_friend_fail_hint, R.string.ok, null);
                    }
                }).build().execute();
    }

    private void showNotEnoughDialog() {
        // A cancel-style dialog whose button handler opens the task center.
        Dialog dialog = DialogHelper.createDialog(this);
        DialogHelper.applyParams(dialog,
                DialogFactory.createCancelDialog(dialog, getString(R.string.add_friend_ticket_not_enough), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentNavigator.openTaskCenter(AddFriendActivity.this);
                    }
                }));
        dialog.show();
    }
}

/*
 * A debug screen that turns file logging on or off, starts a log upload, and copies the device
 * identifier or the saved push token to the clipboard. onCreate restores the log switch from the
 * "debug_log" preference and points every control at the single onClick handler, which tells the
 * controls apart by comparing references.
 */
package com.elverix.aajachat.business.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.business.push.PushTokenManager;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.framework.log.Log2;

public class DebugActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox logSwitchBox;

    private Button uploadLogButton;

    private Button utdidCopyButton;

    private Button fcmTokenCopyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_activity);

        logSwitchBox = (CheckBox) findViewById(R.id.upload_log_switch_box);
        // Reads the persisted flag so the box shows the setting chosen on an earlier visit; it is
        // unchecked when nothing has been saved.
        logSwitchBox.setChecked(PrefsUtil.getBoolean(DebugActivity.this, "debug_log", false));
        uploadLogButton = (Button) findViewById(R.id.upload_log_button);
        utdidCopyButton = (Button) findViewById(R.id.utdid_copy_button);
        fcmTokenCopyButton = (Button) findViewById(R.id.fcm_token_copy_button);

        uploadLogButton.setOnClickListener(this);
        logSwitchBox.setOnClickListener(this);

        fcmTokenCopyButton.setOnClickListener(this);
        utdidCopyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles its checked state before its click listener runs, so isChecked here
        // already returns the new value that is saved and applied.
        if (v == logSwitchBox) {
            // Saving the flag keeps the switch in step with file logging the next time this screen
            // opens.
            PrefsUtil.putBoolean(DebugActivity.this, "debug_log", logSwitchBox.isChecked());
            Log2.setLogToFile(DebugActivity.this, logSwitchBox.isChecked());

            if (logSwitchBox.isChecked()) {
                Toast.makeText(this, "you have opened log to file", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "you have closed log to file", Toast.LENGTH_SHORT).show();
            }
        } else if (v == uploadLogButton) {
            Log2.uploadLog(DebugActivity.this);

        } else if (v == utdidCopyButton) {
            copyToClipboard(AppInfo.getUtdid());

        } else if (v == fcmTokenCopyButton) {
            String token = PushTokenManager.getSavedToken();
            // A null or empty token means none has been saved yet, so nothing is copied and the
            // user is asked to retry after restarting the app.
            if (TextUtils.isEmpty(token)) {
                Toast.makeText(this, "token is empty, please retry after restart app", Toast.LENGTH_SHORT).show();
            } else {
                copyToClipboard(token);
            }
        }
    }

    /**
     * Replaces the primary clip with content as plain text, then confirms with the shared
     * copy-success message.
     */
    private void copyToClipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", content);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(this, getResources().getString(R.string.chat_tips_copy_success), Toast.LENGTH_SHORT).show();
    }

}

package com.elverix.aajachat.business.login;

import android.app.Dialog;
import android.content.Context;

import com.elverix.aajachat.common.dialog.AppDialogs;

/**
 * Shows the avatar source sheet (album or camera) at the bottom of the screen. The picked image
 * comes back to the activity as request 0 (album) or 2 (camera photo written to capturePath).
 */
public class AccountLoginHelper {

    public static void openAvatarPicker(Context context, String capturePath) {
        Dialog dialog = AppDialogs.newDialog(context);
        dialog.setContentView(new AvatarSourcePanel(context, dialog, capturePath));
        AppDialogs.applyBottomLayout(dialog);
        dialog.show();
    }
}

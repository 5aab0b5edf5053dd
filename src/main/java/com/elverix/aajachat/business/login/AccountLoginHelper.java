package com.elverix.aajachat.business.login;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.elverix.aajachat.R;

/**
 * Shows the avatar source sheet (album or camera) at the bottom of the screen. The picked image
 * comes back to the activity as request 0 (album) or 2 (camera photo written to capturePath).
 */
public class AccountLoginHelper {

    public static void openAvatarPicker(Context context, String capturePath) {
        Dialog dialog = new Dialog(context, R.style.DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new AvatarSourcePanel(context, dialog, capturePath));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.bottomDialogAnim);
        dialog.show();
    }
}

/*
 * Shows two kinds of modal, non-cancelable overlay dialogs from static methods: a "sending" dialog
 * whose icon spins until it is dismissed, and a "sent" dialog that dismisses itself after a delay.
 * Each show call builds a new Dialog with a DialogContentView as its content and stores it in a
 * static field. The matching hide call dismisses whatever that field holds. Show calls are ignored
 * when the activity is null or finishing, so no dialog is attached to a window that is closing.
 */
package com.elverix.aajachat.common.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.elverix.aajachat.R;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

public class LoadingDialog {

    /**
     * Holds only the most recently created loading dialog; a second call to show replaces the
     * reference, so hide then reaches only the newer dialog.
     */
    private static Dialog loadingDialog;
    private static Dialog sendSuccessDialog;

    public static void show(Activity activity) {
        if(activity == null || activity.isFinishing())
            return;
        loadingDialog = createDialog(activity);
        DialogContentView content = new DialogContentView(activity,
                R.drawable.dialog_loading_icon, R.string.sending);
        loadingDialog.setContentView(content);
        // The spin starts on show rather than here because the pivot is read from the icon's width
        // and height, and both are 0 before the view has been laid out.
        loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                startSpin(content.getIcon());
            }
        });
        // Cancelling the animation on dismiss ends the endless repeat set in startSpin.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopSpin(content.getIcon());
            }
        });
        loadingDialog.show();
    }

    public static void hide() {
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public static void showSuccess(Activity activity) {
        if(activity == null || activity.isFinishing())
            return;
        sendSuccessDialog = createDialog(activity);
        sendSuccessDialog.setContentView(new DialogContentView(activity,
                R.drawable.dialog_finish_icon, R.string.send_success));
        sendSuccessDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // closes itself one second after being shown
                ThreadUtils.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        // Uses the dialog that was shown, so each timer closes its own dialog.
                        dialog.dismiss();
                    }
                }, 1000);
            }
        });
        sendSuccessDialog.show();
    }

    public static void hideSuccess() {
        if(sendSuccessDialog != null && sendSuccessDialog.isShowing())
            sendSuccessDialog.dismiss();
    }

    private static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.DialogTransparentTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor a tap outside closes these dialogs; only hide, hideSuccess or
        // the delayed dismiss do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static void startSpin(ImageView icon) {
        Animation spin = new RotateAnimation(0, 360,
                icon.getWidth() / 2, icon.getHeight() / 2);
        spin.setDuration(1000);
        // Repeats without end, one full turn per second, until stopSpin cancels it.
        spin.setRepeatCount(Animation.INFINITE);
        icon.startAnimation(spin);
    }

    private static void stopSpin(ImageView icon) {
        // Reads the animation that startSpin started; if none was started, nothing is cancelled.
        Animation spin = icon.getAnimation();
        if(spin != null)
            spin.cancel();
    }

}

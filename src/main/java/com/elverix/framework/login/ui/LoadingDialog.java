/*
 * Dialog with a transparent theme and dimmed backdrop that shows a spinner image rotating while it
 * is visible. The constructor builds a ValueAnimator that sweeps 0 to 360 degrees every 1000 ms at
 * a constant rate and restarts forever. The show listener starts it and the dismiss listener
 * cancels it, so the animation runs only between show and dismiss, and dismiss itself is skipped
 * once the owning activity is finishing.
 */
package com.elverix.framework.login.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.elverix.framework.R;

public class LoadingDialog extends Dialog {

    private Activity activity;

    private ImageView spinner;

    /**
     * Its update listener writes each animated value straight into the spinner's rotation.
     */
    private ValueAnimator rotationAnimator;

    public LoadingDialog(Activity context) {
        super(context, R.style.DialogTransparentTheme);
        activity = context;
        applyWindowStyle(context, getWindow());
        setContentView(R.layout.dialog_login_loading);
        spinner = findViewById(R.id.iv_progress);
        spinner.animate();
        rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                spinner.setRotation(value);
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                rotationAnimator.start();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rotationAnimator.isRunning()) {
                    rotationAnimator.cancel();
                }
            }
        });
    }

    private void applyWindowStyle(Context context, Window window) {
        // A null background leaves only the inflated layout drawn, and a dim amount of 0.5 darkens
        // the screen behind it by half.
        window.setBackgroundDrawable(null);
        window.setDimAmount(0.5f);
    }

    @Override
    public void dismiss() {
        // When the dialog is not showing or the activity is finishing, this returns before
        // super.dismiss, so the dismiss listener is not triggered from this call and the animator
        // is left as it is.
        if (!isShowing() || activity.isFinishing()) {
            return;
        }
        super.dismiss();
    }
}

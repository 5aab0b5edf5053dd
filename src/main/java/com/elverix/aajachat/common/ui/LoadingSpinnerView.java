/*
 * Shows a 28dp loading icon centered in a frame and rotates it at constant speed while visible.
 * Unlike LoadingFooterView it keeps no resume flag: visibility alone decides, so attaching a
 * visible view restarts the spin and detaching stops it.
 */
package com.elverix.aajachat.common.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;

public class LoadingSpinnerView extends FrameLayout {
    private ImageView iconView;
    private ValueAnimator rotateAnimator;

    public LoadingSpinnerView(Context context) {
        super(context);
        buildLayout();
        createAnimator();
    }

    private void buildLayout() {
        iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.load_more);
        LayoutParams params = new LayoutParams(ThemeTokens.sizeDp28, ThemeTokens.sizeDp28);
        params.gravity = Gravity.CENTER;
        addView(iconView, params);
        // Starts hidden, so a new spinner stays invisible and still until setVisibility(VISIBLE)
        // is called.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startSpinner();
        } else {
            stopSpinner();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            startSpinner();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSpinner();
        super.onDetachedFromWindow();
    }

    private void createAnimator() {
        rotateAnimator = ObjectAnimator.ofFloat(iconView, View.ROTATION, 0f, 360f);
        rotateAnimator.setDuration(2000);
        // Linear interpolation gives a steady 180 degrees per second, one 360-degree turn per
        // 2000ms, with no easing between turns.
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    // The animator is still null while buildLayout hides the view during construction
    private void startSpinner() {
        if (rotateAnimator != null && !rotateAnimator.isRunning()) {
            rotateAnimator.start();
        }
    }

    private void stopSpinner() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }
}

/*
 * Lays out a loading icon above a grey label and rotates the icon with a single ObjectAnimator
 * created after the layout. The rotation state lives only in that animator and in the
 * resumeOnAttach flag that the attach and detach callbacks share.
 */
package com.elverix.aajachat.common.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;

/**
 * Footer with a spinning icon and a loading label; the spin is driven by setVisibility and
 * paused while the footer is detached from the window.
 */
public class LoadingFooterView extends FrameLayout {
    private ImageView iconView;
    private ValueAnimator rotateAnimator;
    /**
     * True only between a detach that cancelled a running spin and the next attach; it lets
     * onAttachedToWindow tell a paused spin from one never started.
     */
    private boolean resumeOnAttach;

    public LoadingFooterView(Context context) {
        super(context);
        buildLayout();
        // Must follow buildLayout, since the animator targets iconView.
        createAnimator();
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, INVISIBLE as well as GONE, cancels the spin.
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
        // A footer whose spin was not running at detach does not start here; it starts on the next
        // setVisibility(VISIBLE). The flag is cleared either way so a later attach does not reuse
        // it.
        if (resumeOnAttach && getVisibility() == View.VISIBLE) {
            startSpinner();
        }
        resumeOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stopSpinner, which would make isRunning false.
        resumeOnAttach = rotateAnimator.isRunning();
        stopSpinner();
        super.onDetachedFromWindow();
    }

    private void buildLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(layout, params);

        iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.load_more);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams iconParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(iconView, iconParams);

        TextView hintText = new TextView(getContext());
        hintText.setText(R.string.loading);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintText.setTextColor(ThemeTokens.colorBlackAlpha20);
        hintText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = ThemeTokens.sizeDp24;
        layout.addView(hintText, textParams);
    }

    private void createAnimator() {
        // No interpolator is set, so each 1000ms turn uses the animator default, which eases in
        // and out.
        rotateAnimator = ObjectAnimator.ofFloat(iconView, View.ROTATION, 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void startSpinner() {
        if (!rotateAnimator.isRunning()) {
            rotateAnimator.start();
        }
    }

    private void stopSpinner() {
        // Cancelling leaves the icon at whatever angle it reached; the next start begins again
        // from 0.
        if (rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }
}

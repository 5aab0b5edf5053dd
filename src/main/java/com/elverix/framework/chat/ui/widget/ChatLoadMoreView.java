/*
 * Spinning image indicator. show makes it visible and starts a continuous rotation, and
 * hideDelayed stops the rotation and hides the view 400 ms later. The animation is loaded on the
 * first show and reused afterwards.
 */
package com.elverix.framework.chat.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.elverix.framework.R;

public class ChatLoadMoreView extends AppCompatImageView {

    private Animation loadingAnimation;

    public ChatLoadMoreView(Context context) {
        super(context);
    }

    public ChatLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_auto);
            loadingAnimation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(loadingAnimation);
    }

    public void hideDelayed() {
        // The view keeps spinning for 400 ms after this call, then the posted runnable cancels the
        // animation and removes the view from layout with GONE.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // loadingAnimation is null if show was never called; clearAnimation still runs to
                // detach any animation.
                if (loadingAnimation != null)
                    loadingAnimation.cancel();
                clearAnimation();
                setVisibility(View.GONE);
            }
        }, 400);
    }
}

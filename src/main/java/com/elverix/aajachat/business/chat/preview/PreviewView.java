/*
 * Abstract base for full-screen previews: a black frame holding a spinning loading icon and a
 * controls overlay with close and more buttons, to which subclasses add their own content and
 * buttons. The constructor stores the thumbnail and a media address, swapping a remote address for
 * a local copy in the preview directory when that file exists. It then builds the views before the
 * animator that rotates the loading icon. Subclasses drive the screen through
 * showLoading/hideLoading and showControls/hideControls, and a shown overlay hides itself after
 * two seconds unless it is shown or hidden again first.
 */
package com.elverix.aajachat.business.chat.preview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uc.videomaker.util.file.FilePathResolver;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.ActivityTracker;
import com.elverix.aajachat.business.chat.resource.GroupResourceActivity;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.framework.utils.DisplayUtils;

import java.util.concurrent.TimeUnit;

public abstract class PreviewView extends FrameLayout {

    /**
     * Hides only the overlay; its children keep their own visibility, which showControls resets.
     */
    protected Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            controlsLayout.setVisibility(INVISIBLE);
        }
    };
    /**
     * Holds the thumbnail argument, not the media address.
     */
    protected String url;
    /**
     * Holds the media address, replaced by a cached copy under the preview directory when one
     * exists.
     */
    protected String localPath;
    protected int width;
    protected int height;
    protected ImageView loadingView;
    protected FrameLayout controlsLayout;
    protected ImageView closeButton;
    protected ImageView moreButton;
    private ValueAnimator rotateAnimator;

    public PreviewView(Context context, String thumbnail, String url, int width, int height) {
        super(context);
        this.url = thumbnail;
        this.localPath = resolveLocalPath(url);
        this.width = width;
        this.height = height;
        // Views are built first because the rotation animator targets loadingView.
        initViews();
        initRotateAnimator();
    }

    protected void showLoading() {
        loadingView.setVisibility(VISIBLE);
        startRotation();
    }

    protected void hideLoading() {
        loadingView.setVisibility(GONE);
        stopRotation();
    }

    protected void showControls() {
        // Removing the pending hide first means each call restarts the full two-second timer, so
        // an earlier hide can't cut it short.
        removeCallbacks(hideControlsRunnable);
        controlsLayout.setVisibility(VISIBLE);
        // Children are set VISIBLE too, so any child a subclass hid reappears with the overlay.
        for (int i = 0; i < controlsLayout.getChildCount(); i++) {
            controlsLayout.getChildAt(i).setVisibility(VISIBLE);
        }
        postDelayed(hideControlsRunnable, TimeUnit.SECONDS.toMillis(2));
    }

    protected void hideControls() {
        removeCallbacks(hideControlsRunnable);
        controlsLayout.setVisibility(INVISIBLE);
    }

    /**
     * INVISIBLE counts as hidden; the image preview uses this to toggle the overlay.
     */
    protected boolean isControlsVisible() {
        return controlsLayout.getVisibility() == VISIBLE;
    }

    private void initViews() {
        setBackgroundColor(Color.BLACK);
        // Add order sets drawing order: the loading icon sits under the controls overlay, which
        // fills the whole view.
        initLoadingView();
        initControlsLayout();
        initCloseButton();
        initMoreButton();
    }

    private void initLoadingView() {
        loadingView = new ImageView(getContext());
        loadingView.setImageResource(R.drawable.preview_loading);
        LayoutParams layoutParams = new LayoutParams(DisplayUtils.dpToPxRounded(getContext(), 62f), DisplayUtils.dpToPxRounded(getContext(), 62f));
        layoutParams.gravity = Gravity.CENTER;
        addView(loadingView, layoutParams);
    }

    private void initControlsLayout() {
        controlsLayout = new FrameLayout(getContext());
        addView(controlsLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initCloseButton() {
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.preview_close);
        LayoutParams layoutParams = new LayoutParams(DisplayUtils.dpToPxRounded(getContext(), 40f), DisplayUtils.dpToPxRounded(getContext(), 40f));
        layoutParams.topMargin = DisplayUtils.dpToPxRounded(getContext(), 20f);
        layoutParams.leftMargin = DisplayUtils.dpToPxRounded(getContext(), 20f);
        controlsLayout.addView(closeButton, layoutParams);
        closeButton.setOnClickListener(new OnClickListener() {
            // Assumes the view was created with an Activity context, as the cast requires.
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    private void initMoreButton() {
        moreButton = new ImageView(getContext());
        moreButton.setImageResource(R.drawable.preview_more);
        LayoutParams layoutParams = new LayoutParams(DisplayUtils.dpToPxRounded(getContext(), 40f), DisplayUtils.dpToPxRounded(getContext(), 40f));
        // END gravity puts this button at the top right, mirroring the close button at the top
        // left.
        layoutParams.gravity = Gravity.END;
        layoutParams.topMargin = DisplayUtils.dpToPxRounded(getContext(), 20f);
        layoutParams.rightMargin = DisplayUtils.dpToPxRounded(getContext(), 20f);
        controlsLayout.addView(moreButton, layoutParams);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When GroupResourceActivity is right below this preview, finishing returns to it
                // instead of opening it again.
                if (ActivityTracker.getPreviousActivity() instanceof GroupResourceActivity) {
                    ((Activity) getContext()).finish();
                } else {
                    IntentNavigator.openGroupResources(getContext());
                }
            }
        });
    }

    private void initRotateAnimator() {
        // One full turn every 500 ms, repeated until cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(loadingView, View.ROTATION, 0f, 360f);
        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void startRotation() {
        // The guard stops a repeated showLoading from restarting the spin at 0 degrees.
        if (!rotateAnimator.isRunning()) {
            rotateAnimator.start();
        }
    }

    private void stopRotation() {
        if (rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    // Prefer an already cached local copy of a remote file
    private String resolveLocalPath(String url) {
        // Anything not starting with http, such as a local file path, is used as is; a null
        // address would throw here.
        if (!url.startsWith("http")) {
            return url;
        } else {
            String localPath = PathConfig.getPreviewDir() + MediaDownloader.getFileName(url);
            if (FilePathResolver.exists(localPath)) {
                return localPath;
            } else {
                return url;
            }
        }
    }

}

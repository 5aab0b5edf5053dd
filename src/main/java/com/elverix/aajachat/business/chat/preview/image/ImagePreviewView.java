/*
 * Full-screen image preview that shows the thumbnail first and then, one second after the
 * thumbnail loads or fails, the full image, with the thumbnail as placeholder and the spinner
 * running meanwhile. When the thumbnail and media address are the same string, the thumbnail is
 * the final image and no second load runs. Touches are handled here: a long enough downward swipe
 * slides the view off and finishes the activity, while shorter touches toggle the controls
 * overlay. The download button passes localPath to the DownloadListener, and a failed full-image
 * load finishes the activity.
 */
package com.elverix.aajachat.business.chat.preview.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elverix.framework.utils.DisplayUtils;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.preview.DownloadListener;
import com.elverix.aajachat.business.chat.preview.PreviewView;
import com.elverix.framework.http.model.HeadUrlModel;
import com.elverix.framework.utils.DisplayUtils;

public class ImagePreviewView extends PreviewView {

    /**
     * Y of the last ACTION_DOWN, measured against on release to detect a downward swipe.
     */
    private int touchStartY;
    private ImageView imageView;
    /**
     * The thumbnail once loaded, reused as the full image's placeholder; it is null if the
     * thumbnail failed.
     */
    private Drawable drawable;
    private DownloadListener listener;

    public ImagePreviewView(Context context, String thumbnail, String url, int width, int height, DownloadListener listener) {
        super(context, thumbnail, url, width, height);
        this.listener = listener;
        initImageViews();
        // The image view must exist before the thumbnail is loaded into it.
        loadThumbnail();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) event.getY();
                // Consuming ACTION_DOWN is what lets this view receive the rest of the gesture.
                return true;
            // Release and cancel are handled alike, so a cancelled gesture can also toggle the
            // overlay.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Swiping down more than an eighth of the screen closes the preview
                int moveDistance = (int) (event.getY() - touchStartY);
                // Example: on a 1920 px tall screen the threshold is 240 px, so ending 300 px
                // below the start slides the view out. Upward moves give negative distances and
                // only toggle the controls.
                if (moveDistance > DisplayUtils.getScreenHeight() / 8) {
                    // 3 is the only direction slideOutAndFinish acts on.
                    slideOutAndFinish(3);
                } else if (isControlsVisible()) {
                    hideControls();
                } else {
                    showControls();
                }
                return true;
        }

        // Other actions, such as moves, are consumed as well.
        return true;
    }

    private void initImageViews() {
        initImageView();
        initDownloadButton();
    }

    private void initImageView() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Index 0 keeps the image beneath the loading icon and the controls overlay.
        addView(imageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initDownloadButton() {
        ImageView downloadButton = new ImageView(getContext());
        downloadButton.setImageResource(R.drawable.preview_download);
        LayoutParams layoutParams = new LayoutParams(DisplayUtils.dpToPxRounded(getContext(), 40f), DisplayUtils.dpToPxRounded(getContext(), 40f));
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        layoutParams.bottomMargin = DisplayUtils.dpToPxRounded(getContext(), 20f);
        layoutParams.rightMargin = DisplayUtils.dpToPxRounded(getContext(), 20f);
        controlsLayout.addView(downloadButton, layoutParams);
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the media address or its cached copy, never the thumbnail.
                listener.onDownload(localPath);
            }
        });
    }

    // Show the thumbnail first, then load the full image unless it is already local
    private void loadThumbnail() {
        Glide.with(getContext()).load(toLoadModel(url))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed thumbnail still leads to the full-image load, with a
                        // transparent placeholder instead.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadOriginalImage();
                            }
                        }, 1000);
                        // Returning false lets Glide go on handling the target as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        drawable = resource;
                        // Equal strings mean the thumbnail already is the final image, so the
                        // spinner stops and no second load is made.
                        if (TextUtils.equals(localPath, url)) {
                            hideLoading();
                        } else {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadOriginalImage();
                                }
                            }, 1000);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    private Object toLoadModel(String url) {
        // Remote addresses are wrapped in HeadUrlModel, while local paths load as plain strings.
        if (!url.startsWith("http")) {
            return url;
        } else {
            return new HeadUrlModel(url);
        }
    }

    private void loadOriginalImage() {
        // The delayed load can run after the user has left, so a finishing activity skips it.
        if (getContext() == null || ((Activity) getContext()).isFinishing()) {
            return;
        }
        showLoading();
        Object loadUrl;
        if (localPath.startsWith("http")) {
            loadUrl = new HeadUrlModel(localPath);
        } else {
            loadUrl = localPath;
        }
        Glide.with(getContext()).load(loadUrl)
                .placeholder(drawable != null ? drawable : new ColorDrawable(Color.TRANSPARENT))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // With no full image to show, the whole preview closes.
                        hideLoading();
                        ((Activity) getContext()).finish();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        hideLoading();
                        showControls();
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showControls();
                            }
                        });
                        return false;
                    }
                })
                .into(imageView);
    }

    private void slideOutAndFinish(int direction) {
        ValueAnimator slideOutAnimator = null;
        switch (direction) {
            case 3:
                // Moves the view down by its own height over 300 ms.
                slideOutAnimator = ObjectAnimator.ofFloat(this, "translationY", 0f, getHeight());
                break;
        }
        if (slideOutAnimator != null) {
            slideOutAnimator.setDuration(300);
            slideOutAnimator.setInterpolator(new DecelerateInterpolator());
            slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // finish is posted, so it runs after the animator's end callback has returned.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ((Activity) getContext()).finish();
                        }
                    });
                }
            });
            slideOutAnimator.start();
        }
    }

}

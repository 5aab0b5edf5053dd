/*
 * A full-screen video preview that shows a cover image, fetches the video if needed, and plays it
 * with a play button, a seek bar and two time labels. When the cover image load ends, whether it
 * succeeded or failed, the view enters the loading state. loadVideo then downloads a remote video
 * into the preview folder, and stopRotation builds the VideoView for the local file. playState
 * links the parts: the play button, the lifecycle hooks and the state changes all branch on it. A
 * long downward swipe slides the view away and finishes the hosting activity.
 */
package com.elverix.aajachat.business.chat.preview.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.uc.videomaker.common.TimeFormatter;
import com.elverix.framework.utils.DisplayUtils;
import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.chat.preview.DownloadListener;
import com.elverix.aajachat.business.chat.preview.MediaDownloader;
import com.elverix.aajachat.business.chat.preview.PreviewView;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class VideoPreviewView extends PreviewView {
    // UI
    private ImageView coverView;
    private VideoView videoView;
    private ImageView playButton;
    private TextView currentTimeView;
    private TextView durationView;
    private SeekBar seekBar;

    // State
    private int playState = 0;
    /**
     * Position in milliseconds saved by initCloseButton. It stays -1 until a pause finds a
     * position above zero, and initControlsLayout seeks to it.
     */
    private int resumePosition = -1;
    private int touchStartY;
    /**
     * Identifier returned by PRDownloader. It stays 0 when no download was started.
     */
    private int downloadId;
    private DownloadListener listener;

    // ----------------------- CONSTRUCTOR -----------------------
    public VideoPreviewView(Context context, String url, String localPath, int originWidth, int originHeight, DownloadListener listener) {
        super(context, url, localPath, originWidth, originHeight);
        this.listener = listener;

        initMoreButton();
        initRotateAnimator();
        // The loading indicator stays hidden until the cover load ends and initLoadingView shows
        // it.
        hideLoading();
    }

    void initViews() {
        // Stops the progress loop when the host stops. Only a later play or a finished seek posts
        // it again.
        removeCallbacks(progressUpdater);
    }

    void initLoadingView() {
        // Enters the loading state. The cover stays visible over the video until the first frame
        // renders, and the play button is hidden with the pause icon already set.
        playState = 1;
        showLoading();
        stopPlayback();
        coverView.setVisibility(VISIBLE);
        playButton.setImageResource(R.drawable.preview_video_pause);
        playButton.setVisibility(INVISIBLE);
    }

    void setPlaybackState(boolean isPlaying, boolean isFinish) {
        playState = isPlaying ? 1 : 2;
        hideLoading();
        playButton.setImageResource(isPlaying ? R.drawable.preview_video_pause : R.drawable.preview_video_play);

        // Hiding the cover reveals the VideoView, which was added beneath it.
        coverView.setVisibility(GONE);
        if (videoView == null) return;

        if (isPlaying) {
            hideControls();
            videoView.start();
            // Removing before posting keeps a single 150 ms loop, even when one is already
            // scheduled.
            removeCallbacks(progressUpdater);
            post(progressUpdater);
        } else {
            stopPlayback();
            if (isFinish) {
                // On completion the video is rewound instead of paused, so the next play starts
                // from the beginning.
                videoView.seekTo(0);
            } else {
                videoView.pause();
            }
            // Removal waits 300 ms, so the 150 ms loop still refreshes the time and seek bar about
            // twice after the pause or rewind, unless playback resumed meanwhile.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playState != 1) removeCallbacks(progressUpdater);
                }
            }, 300);
        }
    }

    // ----------------------- LIFECYCLE / EVENT HANDLING -----------------------
    void initControlsLayout() {
        // Before the VideoView exists there is nothing to restore, because the player starts on
        // its own when it is created.
        if (videoView == null) return;

        if (playState != 0) {
            if (playState == 1) {
                // For example, a pause at 4500 ms resumes playback at 4500 ms. The progress loop
                // is not restarted here.
                videoView.seekTo(resumePosition);
                videoView.start();
            }
            if (playState == 2) {
                // Starting and then pausing at once leaves the player paused at the saved position
                // with the controls shown.
                videoView.seekTo(resumePosition);
                videoView.start();
                videoView.pause();
                stopPlayback();
            }
        }
    }

    void initCloseButton() {
        // The position is saved only when it is above zero, so a pause before playback keeps the
        // old value. playState is left unchanged so that resume can tell playing from paused.
        if (videoView != null && videoView.getCurrentPosition() > 0) {
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    // ----------------------- UI SETUP -----------------------
    private void initMoreButton() {
        // The cover goes into this view, and the buttons and bottom bar go into controlsLayout.
        // The bar's children follow left to right: current time, seek bar, duration.
        setBackgroundColor(Color.BLACK);
        startRotation();
        createPlayButton();
        createDownloadButton();
        LinearLayout bottomLayout = createControlBar();
        addCurrentTimeView(bottomLayout);
        addSeekBar(bottomLayout);
        addDurationView(bottomLayout);
    }

    private void initRotateAnimator() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Vertical distance from press to release, where a positive value means a
                        // downward drag.
                        int moveY = (int) (event.getY() - touchStartY);
                        // A downward swipe longer than an eighth of the screen closes the preview
                        if (moveY > DisplayUtils.getScreenHeight() / 8) {
                            // For example, on a 1920 px tall screen the threshold is 240 px, so a
                            // 300 px drag dismisses and a 100 px drag toggles the controls.
                            dismissWithAnimation(3);
                        } else {
                            if (isControlsVisible()) {
                                hideControls();
                            } else {
                                showControls();
                            }
                        }
                        break;
                }
                // Returning true for every event, including ACTION_DOWN, is what makes Android
                // deliver the later ACTION_UP to this listener.
                return true;
            }
        });
    }

    // ----------------------- VIDEO HANDLING -----------------------
    private void startRotation() {
        coverView = new ImageView(getContext());
        // Sources taller than they are wide fill the screen cropped, and the others are shown
        // whole.
        coverView.setScaleType(height > width ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);

        // Both callbacks start the video, so a failed cover load still plays. Returning false lets
        // Glide apply its normal handling.
        Glide.with(getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                initLoadingView();
                loadVideo();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                initLoadingView();
                loadVideo();
                return false;
            }
        }).into(coverView);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(coverView, 0, layoutParams);
    }

    private void loadVideo() {
        // A path that does not start with http is treated as a local file and played at once.
        if (!localPath.startsWith("http")) {
            stopRotation();
            return;
        }

        // The file is saved under MediaDownloader's name for this address, which is the same name
        // used to rebuild localPath on completion.
        downloadId = PRDownloader.download(localPath, PathConfig.getPreviewDir(), MediaDownloader.getFileName(localPath)).build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // From here on, both the VideoView and the download button use the local copy.
                localPath = PathConfig.getPreviewDir() + MediaDownloader.getFileName(localPath);
                stopRotation();
            }

            @Override
            public void onError(Error error) {
                // A failed download shows the toast and then closes the whole preview activity.
                ToastManager.showShort(AajaChatApplication.getAppContext(), "load video fail");
                ((Activity) getContext()).finish();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The download is cancelled only when the activity is finishing, so a detach while the
        // activity lives on lets it continue.
        if (((Activity) getContext()).isFinishing()) {
            PRDownloader.cancel(downloadId);
        }
    }

    private void stopRotation() {
        videoView = new VideoView(getContext());
        // The player callbacks drive the play state: the first rendered frame means playing, and
        // completion means finished and rewound.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlaybackState(false, true);
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    setPlaybackState(true, false);
                }
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration in milliseconds becomes the seek bar maximum, so progress values
                // and seekTo positions share that unit.
                int max = videoView.getDuration();
                durationView.setText(TimeFormatter.format(max));
                currentTimeView.setText(TimeFormatter.format(0L));
                seekBar.setMax(max);
            }
        });
        // Any playback error closes the activity.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ((Activity) getContext()).finish();
                return false;
            }
        });
        videoView.setVideoPath(localPath);

        // The height keeps the source aspect ratio at full screen width. For example, 1280x720 on
        // a 1080 px wide screen gives 720 * 1080 / 1280 = 607 px. A width of 0 falls back to full
        // height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width > 0 ? height * DisplayUtils.getScreenWidth() / width : FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Index 0 puts the video behind the cover, which stays on top until the first rendered
        // frame hides it.
        addView(videoView, 0, layoutParams);
        videoView.start();
    }

    // ----------------------- UI CONTROLS -----------------------
    private void createPlayButton() {
        playButton = new ImageView(getContext());
        playButton.setImageResource(R.drawable.preview_video_play);
        playButton.setScaleType(ImageView.ScaleType.CENTER_CROP);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ThemeTokens.sizeDp62, ThemeTokens.sizeDp62);
        layoutParams.gravity = Gravity.CENTER;
        controlsLayout.addView(playButton, layoutParams);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 means the cover load has not ended yet, so a tap starts loading at once.
                // States 1 and 2 toggle between pause and play.
                if (playState == 0) {
                    initLoadingView();
                    loadVideo();
                } else if (playState == 1) {
                    setPlaybackState(false, false);
                } else if (playState == 2) {
                    setPlaybackState(true, false);
                }
            }
        });
    }

    private void createDownloadButton() {
        ImageView button = new ImageView(getContext());
        button.setImageResource(R.drawable.preview_download);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ThemeTokens.sizeDp40, ThemeTokens.sizeDp40);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.rightMargin = ThemeTokens.sizeDp20;
        layoutParams.bottomMargin = ThemeTokens.sizeDp70;
        controlsLayout.addView(button, layoutParams);
        button.setVisibility(GONE);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDownload(localPath);
            }
        });
    }

    private LinearLayout createControlBar() {
        LinearLayout bottomLayout = new LinearLayout(getContext());
        bottomLayout.setBackground(UiStyles.createRadiusGradient(
            new int[]{ThemeTokens.colorGray22, ThemeTokens.colorGray22},
            ThemeTokens.sizeDp4
        ));
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

        // A 50 dp bar along the bottom, inset 12 dp at the sides and bottom.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp50);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = layoutParams.rightMargin = ThemeTokens.sizeDp12;
        layoutParams.bottomMargin = ThemeTokens.sizeDp12;
        controlsLayout.addView(bottomLayout, layoutParams);

        return bottomLayout;
    }

    private void addCurrentTimeView(LinearLayout parent) {
        currentTimeView = new TextView(getContext());
        // The size is 12 dp and ignores the user's font scale.
        currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        currentTimeView.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = layoutParams.rightMargin = ThemeTokens.sizeDp10;
        parent.addView(currentTimeView, layoutParams);
    }

    private void addSeekBar(LinearLayout parent) {
        // It is inflated without a parent, so the layout params set below decide its size.
        seekBar = (SeekBar) LayoutInflater.from(getContext()).inflate(R.layout.video_seekbar, null);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging before the player exists snaps the thumb back to zero.
                if (videoView == null) {
                    seekBar.setProgress(0);
                    return;
                }
                // Restarting the loop around the seek leaves one loop running and refreshes the
                // labels from the new position at once.
                removeCallbacks(progressUpdater);
                videoView.seekTo(seekBar.getProgress());
                post(progressUpdater);
            }
        });

        // Zero width with weight 1 lets the seek bar take all the space between the two time
        // labels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        parent.addView(seekBar, layoutParams);
    }

    private void addDurationView(LinearLayout parent) {
        durationView = new TextView(getContext());
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        durationView.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = layoutParams.rightMargin = ThemeTokens.sizeDp10;
        parent.addView(durationView, layoutParams);
    }

    // ----------------------- UTILITIES -----------------------
    private void stopPlayback() {
        // Shows the controls and cancels the pending auto-hide, so they stay up while paused or
        // loading.
        showControls();
        removeCallbacks(hideControlsRunnable);
    }

    private void dismissWithAnimation(int state) {
        ValueAnimator dismissAnim = null;
        // Only state 3, which the swipe gesture uses, builds an animation. Any other value does
        // nothing.
        if (state == 3) {
            // Slides the whole view down by its own height over 300 ms.
            dismissAnim = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
        }
        if (dismissAnim != null) {
            dismissAnim.setDuration(300);
            dismissAnim.setInterpolator(new DecelerateInterpolator());
            dismissAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Finishing is posted so that it runs after the animator's end callback
                    // returns.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ((Activity) getContext()).finish();
                        }
                    });
                }
            });
            dismissAnim.start();
        }
    }

    // ----------------------- RUNNABLE -----------------------
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Until the VideoView exists, this returns without rescheduling, so the loop ends.
            if (videoView == null) return;
            // Copies the position in milliseconds into the time label and the seek bar, then
            // reschedules itself every 150 ms until removeCallbacks cancels it.
            long currentPosition = videoView.getCurrentPosition();
            currentTimeView.setText(TimeFormatter.format(currentPosition));
            seekBar.setProgress((int) currentPosition);
            postDelayed(this, 150);
        }
    };
}

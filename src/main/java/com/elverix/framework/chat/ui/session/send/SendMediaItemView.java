/*
 * Renders one outgoing image or video message in the chat list. bind stores the message, loads the
 * cover and sender avatar through Glide, shows the duration strip for videos, and switches the
 * retry, progress, cancel and play overlays by send status. The cover's listener and the overlays
 * both depend on the message type, with type 4 handled as video. Clicks on the cover, retry
 * button, progress spinner and avatar all go through one onClick, which forwards them to the
 * ChatItemListener together with the message from the latest bind.
 */
package com.elverix.framework.chat.ui.session.send;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elverix.framework.R;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.ui.helper.ChatTimeFormatter;
import com.elverix.framework.chat.ui.session.holder.BaseMessageView;
import com.elverix.framework.chat.ui.session.holder.ChatItemListener;
import com.elverix.framework.chat.ui.session.holder.ImageSizeCalculator;
import com.elverix.framework.http.model.HeadUrlModel;

/**
 * Implements OnClickListener itself, so one onClick handles every registered child by comparing
 * the clicked view against the fields.
 */
public class SendMediaItemView extends BaseMessageView implements View.OnClickListener {

    private ImageView authorIcon;
    private ImageView mediaCover;
    private ImageView sendProgress;
    private ImageView playIcon;
    private TextView durationText;
    private View timeShadow;
    private ImageView retryButton;
    private ImageView cancelButton;
    private ChatItemListener listener;
    /**
     * Message from the latest bind; onClick reads this field, so clicks act on whatever message
     * was bound last.
     */
    private ChatMessage message;
    /**
     * Created the first time a sending state is shown and reused across later binds.
     */
    private Animation rotateAnimation;

    public SendMediaItemView(Context context, ChatItemListener listener) {
        super(context);
        this.listener = listener;
        // Inflates with this view as parent, so the lookups in initViews and the listener setup
        // that follow can find the children; running them before inflation would get null views.
        LayoutInflater.from(context).inflate(R.layout.chat_itemview_send_media, this);
        initViews();
        setClickListeners();
    }

    private void initViews() {
        authorIcon = findViewById(R.id.iv_author_icon);
        mediaCover = findViewById(R.id.iv_media_cover);
        sendProgress = findViewById(R.id.view_send_progress);
        playIcon = findViewById(R.id.iv_video_play);
        durationText = findViewById(R.id.tv_video_duration);
        retryButton = findViewById(R.id.tv_retry_button);
        timeShadow = findViewById(R.id.view_time_shadow);
        cancelButton = findViewById(R.id.iv_send_cancel_button);
    }

    private void setClickListeners() {
        mediaCover.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        sendProgress.setOnClickListener(this);
        authorIcon.setOnClickListener(this);
    }

    @Override
    public void bind(int position, ChatMessage message) {
        this.message = message;
        setTimeText(this.message.getShowTime());
        // The cover load can finish after updateSendState has run; for a video with status 0 its
        // listener then shows the play icon and hides cancel.
        loadCover(message);
        loadAvatar(message);
        updateDuration();
        updateSendState();
    }

    private void loadAvatar(ChatMessage message) {
        String user_icon = message.getUser().getHeadUrl();
        Object iconUrl;
        // An empty head URL sets the default avatar directly and starts no Glide request.
        if (TextUtils.isEmpty(user_icon)) {
            authorIcon.setImageResource(listener.getConfig().getDefaultAvatar());
            return;
        } else if (!TextUtils.isEmpty(user_icon) && user_icon.startsWith("http")) {
            iconUrl = new HeadUrlModel(user_icon);
        } else {
            iconUrl = user_icon;
        }
        // The placeholder shows until the image arrives, and clearOnDetach clears the request when
        // the view leaves the window.
        Glide.with(authorIcon).load(iconUrl).placeholder(listener.getConfig().getDefaultAvatar()).into(authorIcon).clearOnDetach();
    }

    private void loadCover(ChatMessage message) {
        String url;
        Object coverUrl;
        // ext1 takes priority as the cover source; content is used only when ext1 is empty.
        if (TextUtils.isEmpty(message.getExt1())) {
            coverUrl = message.getContent();
        } else {
            coverUrl = message.getExt1();
        }
        url = (String) coverUrl;
        // With no cover source the method returns before sizing, so the layout params and the
        // image keep what they held before.
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                coverUrl = new HeadUrlModel(url);
            } else {
                coverUrl = url;
            }
        }
        // Each side is raised to at least 144dp; for example, if computeSize gives 200x600 px and
        // 144dp is 288px, the cover becomes 288x600.
        int[] sizes = ImageSizeCalculator.computeSize(getContext(), message.width, message.height);
        int width = Math.max(sizes[0], (int) getResources().getDimension(R.dimen.size_144dp));
        int height = Math.max(sizes[1], (int) getResources().getDimension(R.dimen.size_144dp));
        mediaCover.getLayoutParams().height = height;
        mediaCover.getLayoutParams().width = width;
        // The time shadow takes the cover width so the duration strip spans the whole image.
        timeShadow.getLayoutParams().width = width;
        RequestListener requestListener = null;
        // Only videos with send status 0 get a listener; for everything else it stays null and
        // Glide reports nothing back.
        if (message.getType() == 4 && message.getSendStatus() == 0) {
            requestListener = new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    playIcon.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    // Returning false lets Glide still put the drawable into mediaCover.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            };
        }
        Glide.with(getContext())
                .load(coverUrl)
                .override(width, height)
                .centerCrop()
                .placeholder(R.drawable.bg_chat_cover_holder)
                .listener(requestListener)
                .into(mediaCover).clearOnDetach();
    }

    private void updateDuration() {
        // type 4 is a video message
        if (message.getType() == 4) {
            timeShadow.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(ChatTimeFormatter.formatDuration(message.getDuration()));
        } else {
            timeShadow.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
        }
    }

    private void updateSendState() {
        // send status 1: failed, 2: sending
        if (message.getSendStatus() == 1) {
            sendProgress.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            // Failed: only the retry button is shown, and any spinner rotation stops.
            retryButton.setVisibility(View.VISIBLE);
            stopSendAnimation();
        } else if (message.getSendStatus() == 2) {
            playIcon.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            sendProgress.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            // Sending: the progress spinner and cancel button are shown, and the spinner rotates.
            startSendAnimation();
        } else {
            retryButton.setVisibility(View.GONE);
            sendProgress.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            // Any other status hides all send controls; only videos get the play icon here.
            if (message.getType() == 4) {
                playIcon.setVisibility(View.VISIBLE);
            }
            stopSendAnimation();
        }
    }

    private void startSendAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.send_media_rotate_anim);
            // The linear interpolator keeps the rotation speed constant.
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        sendProgress.startAnimation(rotateAnimation);
    }

    private void stopSendAnimation() {
        // A null animation means startSendAnimation never ran for this view, so there is nothing
        // to stop.
        if (rotateAnimation == null)
            return;
        // cancel ends the running animation and clearAnimation detaches it from the spinner view.
        rotateAnimation.cancel();
        sendProgress.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        if (v == mediaCover) {
            listener.onMediaClick(message);
        } else if (v == retryButton && message.getSendStatus() == 1) {
            listener.onItemClick(message);
        } else if (v == sendProgress) {
            listener.onItemResend(message);
        } else if (v == authorIcon) {
            listener.onAvatarClick(message);
        }
    }
}

/*
 * Row for a received image or video message: an avatar, the truncated sender name, and a cover
 * image sized from the message's width and height. Type 4 messages also get a play icon and a
 * duration label over a shadow strip. bind stores the message in a field before the helpers run,
 * because bindUserName, bindDuration and onClick read that field. Taps on the cover and avatar go
 * to the ChatItemListener. Images load through Glide; http URLs are wrapped in HeadUrlModel and
 * other paths are passed as plain strings.
 */
package com.elverix.framework.chat.ui.session.holder.receive;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MediaMessageView extends BaseMessageView implements View.OnClickListener{

    private ImageView avatarView;
    private ImageView coverView;
    private ImageView playIcon;
    private TextView durationView;
    private View shadowView;
    private ChatItemListener listener;
    private TextView nameView;

    private ChatMessage message;

    public MediaMessageView(Context context, ChatItemListener listener) {
        super(context);
        this.listener = listener;
        // Inflating into this after super(context) places the layout's children below the
        // inherited time label.
        LayoutInflater.from(context).inflate(R.layout.chat_itemview_receive_media, this);
        initViews();
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_author_icon);
        coverView = (ImageView) findViewById(R.id.iv_media_cover);
        playIcon = (ImageView) findViewById(R.id.iv_video_play);
        durationView = (TextView) findViewById(R.id.tv_video_duration);
        shadowView = findViewById(R.id.view_time_shadow);
        nameView = (TextView) findViewById(R.id.tv_author_name);
        coverView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    public void bind(int rawPos,ChatMessage message) {

        this.message = message;
        bindUserName();
        setTimeText(message.getShowTime());
        bindCover(message);
        loadAvatar(message);
        bindDuration();

    }

    private void bindUserName() {
        nameView.setText(truncate(message.getUser().getUserName()));
    }

    private void loadAvatar(ChatMessage message) {
        String path = message.getUser().getHeadUrl();
        if (TextUtils.isEmpty(path)) {
            // An empty head URL shows the default avatar and skips Glide.
            avatarView.setImageResource(listener.getConfig().getDefaultAvatar());
            return;
        }

        Object modle = path;
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            modle = new HeadUrlModel(path);
        }

        Glide.with(avatarView).load(modle)
                .placeholder(listener.getConfig().getDefaultAvatar())
                .into(avatarView)
                .clearOnDetach();
    }

    private void bindCover(ChatMessage message) {
        String url = message.getContent();

        // Empty content returns before any cover view is touched, so the size, play icon and
        // shadow stay as an earlier bind left them.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        int[] sizes = ImageSizeCalculator.computeSize(getContext(), message.width, message.height);
        int minSize = (int) getResources().getDimension(R.dimen.size_144dp);
        // Each side is floored at 144dp after scaling. If 200dp is 400px and 144dp is 288px, a
        // 400x100 image scales to 400x100 and ends at 400x288, and an image of unknown size stays
        // 400x400.
        int width = Math.max(sizes[0], minSize);
        int height = Math.max(sizes[1], minSize);

        Object model = !TextUtils.isEmpty(url) && url.startsWith("http") ? new HeadUrlModel
                (url) : url;

        // The play icon is hidden before each load and shown only by the type 4 listener below, so
        // a recycled row does not carry it into a new load.
        playIcon.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        params.height = height;
        params.width = width;
        // This local shadows the listener field: inside this method, listener is the Glide
        // RequestListener, and it stays null unless the type is 4.
        RequestListener<Drawable> listener = null;

        if (message.getType() == 4) {

            // Show the play icon once the cover has loaded
            listener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean
                        isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                        DataSource dataSource, boolean isFirstResource) {
                    playIcon.setVisibility(View.VISIBLE);
                    // Returning false lets Glide still put the drawable into coverView.
                    return false;
                }
            };
        }

        Glide.with(coverView).load(model)
                .listener(listener)
                .override(width, height)
                .placeholder(R.drawable.bg_chat_cover_holder)
                .centerCrop().into(coverView)
                .clearOnDetach();

        ViewGroup.LayoutParams params2 = shadowView.getLayoutParams();
        // The duration shadow strip takes the cover's width.
        params2.width = width;
    }

    private void bindDuration() {

        // The duration and shadow show only for type 4 with a positive duration; zero or a
        // negative value hides both.
        if (message.getType() != 4 || message.getDuration() <= 0) {
            durationView.setVisibility(GONE);
            shadowView.setVisibility(GONE);
        } else {
            durationView.setVisibility(VISIBLE);
            shadowView.setVisibility(VISIBLE);
            durationView.setText(ChatTimeFormatter.formatDuration(message.getDuration()));
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, and each tap forwards the message from the latest bind.
        if (coverView == v) {

            listener.onMediaClick(message);

        } else if (avatarView == v) {

            listener.onAvatarClick(message);
        }
    }
}

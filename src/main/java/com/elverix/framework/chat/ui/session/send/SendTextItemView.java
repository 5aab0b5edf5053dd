/*
 * Renders one outgoing text message. bind shows the text, a send-state icon that is either a
 * failure mark or a rotating spinner, an optional quoted reply block, and the sender avatar. Click
 * and long-click handlers are set once in the constructor and read the message field at click
 * time, so they act on the latest bound message. When the message text is wider than both reply
 * lines, the quoted block is widened to follow it.
 */
package com.elverix.framework.chat.ui.session.send;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elverix.framework.R;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.ui.session.holder.BaseMessageView;
import com.elverix.framework.chat.ui.session.holder.ChatItemListener;
import com.elverix.framework.http.model.HeadUrlModel;

public class SendTextItemView extends BaseMessageView {

    private ImageView avatar;
    private ImageView sendState;
    private Animation rotateAnimation;
    private ChatItemListener listener;
    private ChatMessage message;
    private TextView replyUserName;
    private TextView replyContent;
    private View replyLayout;
    private TextView contentText;

    public SendTextItemView(Context context, ChatItemListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.chat_default_content_send_itemview, this);
        replyLayout = findViewById(R.id.view_reply_layout);
        replyContent = findViewById(R.id.tv_reply_content);
        replyUserName = findViewById(R.id.tv_reply_user_name);

        avatar = findViewById(R.id.iv_author_icon);
        sendState = findViewById(R.id.iv_send_state);
        contentText = findViewById(R.id.tv_chat_content);
        // Listeners are attached after every view has been found; they are set once and serve
        // every message later bound to this view.
        initViews();
    }

    private void initViews() {

        sendState.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // send status 1: failed
                if (message.getSendStatus() == 1) {
                    listener.onItemClick(message);
                }
            }
        });

        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvatarClick(message);
            }
        });

        contentText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onContentLongClick(message, v);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

    }

    @Override
    public void bind(int position, ChatMessage message) {
        // A null message leaves the view showing whatever it last bound.
        if (message == null)
            return;

        this.message = message;
        setTimeText(this.message.getShowTime());
        // Records the adapter position on the message itself.
        this.message.setViewPos(position);
        // Clears any spinner left from a previous binding before the status branch, so a reused
        // view does not keep an old rotation.
        sendState.clearAnimation();
        sendState.setVisibility(View.INVISIBLE);

        // send status 1: failed, 2: sending
        if (message.getSendStatus() == 1) {
            sendState.setVisibility(View.VISIBLE);
            // A failed message shows the static failure icon; the sending branch sets its own icon
            // inside startSendingAnimation.
            sendState.setImageResource(R.drawable.chat_send_fail);
        } else if (message.getSendStatus() == 2) {
            sendState.setVisibility(View.VISIBLE);
            startSendingAnimation();
        } else {
            sendState.setVisibility(View.GONE);
        }

        // The content is set first, because adjustReplyWidth measures it.
        bindContent();

        // A non-zero replyUserId marks the message as a reply and shows the quoted block.
        if(this.message.getReplyUserId()!= 0){
            replyLayout.setVisibility(View.VISIBLE);
            replyUserName.setText(message.getReplyUserName());
            replyContent.setText(message.getReplyContent());
            adjustReplyWidth();
        }else{
            replyLayout.setVisibility(View.GONE);
        }

        loadAvatar(message);
    }

    private void bindContent() {
        contentText.setText(message.getContent());
        contentText.setVisibility(View.VISIBLE);
    }

    private void loadAvatar(ChatMessage message) {
        String user_icon = message.getUser().getHeadUrl();
        Object iconUrl;
        if (TextUtils.isEmpty(user_icon)) {
            avatar.setImageResource(listener.getConfig().getDefaultAvatar());
            return;
        } else if (!TextUtils.isEmpty(user_icon) && user_icon.startsWith("http")) {
            iconUrl = new HeadUrlModel(user_icon);
        } else {
            iconUrl = user_icon;
        }
        Glide.with(avatar).load(iconUrl).placeholder(listener.getConfig().getDefaultAvatar()).into(avatar).clearOnDetach();
    }

    /**
     * Measures the reply name, reply text and message text with UNSPECIFIED specs, which gives
     * their natural widths with no parent limit. If the wider reply line is narrower than the
     * message text, the reply block is set to the text width plus 16dp; for example, reply 120px,
     * text 300px and 16dp of 48px give 348px. Otherwise the block falls back to wrap content.
     */
    private void adjustReplyWidth() {
        replyUserName.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        replyContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int maxReplyWidth = Math.max(replyContent.getMeasuredWidth(), replyUserName.getMeasuredWidth());

        contentText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int contentWidth =  contentText.getMeasuredWidth();

        if(maxReplyWidth < contentWidth){
            replyLayout.getLayoutParams().width = contentWidth + (int)getResources().getDimension(R.dimen.size_16dp);
        }else{
            replyLayout.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
            replyLayout.requestLayout();
        }
    }

    private void startSendingAnimation() {
        // The sending icon is set on every start, while the animation is loaded once and reused.
        sendState.setImageResource(R.drawable.chat_send_ing);
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_auto);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        sendState.startAnimation(rotateAnimation);
    }
}

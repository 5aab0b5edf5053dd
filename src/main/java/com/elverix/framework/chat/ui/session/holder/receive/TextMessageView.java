/*
 * Row for a received text message: an avatar, the truncated sender name, the content text and an
 * optional quoted reply box. bind records the adapter position on the message and fills the views.
 * When a reply is present, bind sizes the reply box against the content text it has just set. A
 * long press on the content and a tap on the avatar go to the ChatItemListener with the message
 * from the latest bind.
 */
package com.elverix.framework.chat.ui.session.holder.receive;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elverix.framework.R;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.ui.session.holder.BaseMessageView;
import com.elverix.framework.chat.ui.session.holder.ChatItemListener;
import com.elverix.framework.http.model.HeadUrlModel;

public class TextMessageView extends BaseMessageView implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private View replyLayout;
    private TextView replyContentView;
    private TextView replyNameView;
    private ChatItemListener listener;
    private ChatMessage message;

    public TextMessageView(Context context, ChatItemListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.chat_default_content_receive_itemview,
                this);
        avatarView = (ImageView) findViewById(R.id.iv_author_icon);
        nameView = (TextView) findViewById(R.id.tv_author_name);
        contentView = (TextView) findViewById(R.id.tv_comment_content);
        replyLayout = findViewById(R.id.view_reply_layout);
        replyContentView = (TextView) findViewById(R.id.tv_reply_content);
        replyNameView = (TextView) findViewById(R.id.tv_reply_user_name);
        // The child views must be looked up before initViews, which attaches listeners to them.
        initViews();
    }

    private void initViews() {
        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onContentLongClick(message, contentView);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        avatarView.setOnClickListener(this);
    }

    @Override
    public void bind(int rawPos, ChatMessage message) {

        // A null message returns and leaves every view as the previous bind set it.
        if (message == null) {
            return;
        }
        this.message = message;

        // setViewPos stores the row's adapter position on the message itself.
        message.setViewPos(rawPos);
        setTimeText(message.getShowTime());
        nameView.setText(truncate(message.getUser().getUserName()));
        contentView.setText(message.getContent());
        contentView.setVisibility(VISIBLE);

        // A reply counts as present whenever getReplyUserId() is nonzero.
        if (message.getReplyUserId() != 0) {

            replyLayout.setVisibility(View.VISIBLE);
            replyNameView.setText(message.getReplyUserName());
            replyContentView.setText(message.getReplyContent());
            // Called after contentView.setText above, so the measurement uses the new content.
            adjustReplyWidth();

        } else {
            replyLayout.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(message.getUser().getHeadUrl())) {
            avatarView.setImageResource(listener.getConfig().getDefaultAvatar());
        } else {

            // Unlike MediaMessageView, this row wraps every non-empty head URL in HeadUrlModel,
            // with no check for an http prefix.
            Glide.with(avatarView)
                    .load(new HeadUrlModel(message.getUser().getHeadUrl()))
                    .placeholder(listener.getConfig().getDefaultAvatar())
                    .into(avatarView)
                    .clearOnDetach();
        }

    }

    // Widens the reply box to the content text when the reply is narrower
    private void adjustReplyWidth() {

        // UNSPECIFIED specs measure each text at its natural width, with no limit from the parent.
        replyNameView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        replyContentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int replyMaxWidth = Math.max(replyContentView.getMeasuredWidth(), replyNameView
                .getMeasuredWidth());

        contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Example: a reply name of 120px, reply content of 80px and content of 300px give
        // replyMaxWidth 120, so the box is set to 300px; content of 100px resets the box to
        // WRAP_CONTENT.
        if (replyMaxWidth < contentView.getMeasuredWidth()) {
            replyLayout.getLayoutParams().width = contentView.getMeasuredWidth();
        } else {
            // Resetting to WRAP_CONTENT undoes a width that an earlier bind may have fixed on this
            // recycled row.
            replyLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            replyLayout.requestLayout();
        }

    }

    @Override
    public void onClick(View v) {
        if (avatarView == v) {
            listener.onAvatarClick(message);
        }
    }
}

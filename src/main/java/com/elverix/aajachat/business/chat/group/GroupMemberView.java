/*
 * One cell of the member grid, built in code: a round avatar above a single-line, centred name.
 * bind stores the member and chat name for the click handler, loads the avatar with Glide and
 * picks the text to show. A tap opens the member's simple info screen with the id, name, chat name
 * and head URL.
 */
package com.elverix.aajachat.business.chat.group;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.bean.GroupInfoBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.framework.chat.ChatManager;
import com.elverix.framework.http.model.HeadUrlModel;
import com.elverix.framework.widget.roundimg.RoundedImageView;

public class GroupMemberView extends LinearLayout {
    private RoundedImageView avatar;
    private TextView nameText;
    private GroupInfoBean.GroupMember member;
    private String chatName;

    public GroupMemberView(Context context) {
        super(context);
        buildLayout();
        bindClickListener();
    }


    /**
     * The handler reads member at tap time, so it always uses the member most recently bound to
     * this recycled cell.
     */
    private void bindClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openSimpleInfo(getContext(),
                        member.userId,
                        member.userName,
                        chatName,
                        member.headUrl);
            }
        });
    }

    private void buildLayout() {
        setOrientation(VERTICAL);
        avatar = new RoundedImageView(getContext());
        // Shows the configured default avatar until bind loads a picture.
        avatar.setImageResource(ChatManager.getInstance().getConfig().getDefaultAvatar());
        nameText = new TextView(getContext());
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_12sp));
        nameText.setTextColor(getResources().getColor(R.color.chat_item_time_color));
        nameText.setGravity(Gravity.CENTER);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setSingleLine();

        // The avatar is a square of the 56dp dimension. Both children get an 8dp top margin, and
        // the name also gets an 8dp bottom margin.
        int size = (int) getResources().getDimension(R.dimen.size_56dp);
        avatar.setOval(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) getResources().getDimension(R.dimen.size_8dp);
        addView(avatar, params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) getResources().getDimension(R.dimen.size_8dp);
        params.bottomMargin = params.topMargin;
        addView(nameText, params);
    }

    public void bind(GroupInfoBean.GroupMember member, String chatName) {
        this.chatName = chatName;
        this.member = member;
        // An empty head URL shows the default avatar.
        if (!TextUtils.isEmpty(member.headUrl)) {
            // The placeholder and the error image are both the chat default icon, so a slow or
            // failed load does not leave the previous row's picture in a recycled cell.
            Glide.with(getContext())
                    .load(new HeadUrlModel(member.headUrl))
                    .placeholder(R.drawable.chat_default_icon)
                    .error(R.drawable.chat_default_icon)
                    .into(avatar);
        } else {
            // The default image is also loaded through Glide rather than with setImageResource, so
            // it replaces any request still pending for this view.
            Glide.with(getContext())
                    .load(ChatManager.getInstance().getConfig().getDefaultAvatar())
                    .into(avatar);
        }
        if (!TextUtils.isEmpty(member.userName)) {
            nameText.setText(member.userName);
        } else {
            // a member without a name that is the current user shows the own name
            if (member.userId == ChatManager.getInstance().getConfig().getUserId()) {
                nameText.setText(ChatManager.getInstance().getConfig().getUserName());
            } else {
                // Here the name is empty, which clears any text left over from a recycled row.
                nameText.setText(member.userName);
            }
        }
    }
}

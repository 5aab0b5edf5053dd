package com.elverix.framework.chat.ui.session.holder;

import android.view.View;

import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.listener.ChatQuery;

/**
 * Row callbacks receive the message the row last bound. The rows use getConfig().getDefaultAvatar() as
 * an image resource id.
 */
public interface ChatItemListener {

    void onContentLongClick(ChatMessage message, View view);

    void onAvatarClick(ChatMessage message);

    void onMediaClick(ChatMessage message);

    void onItemResend(ChatMessage message);

    void onItemClick(ChatMessage message);

    ChatQuery getConfig();
}

/*
 * Actions the chat screen forwards to its controller: sending, replying, deleting and resending
 * messages, paging older history, clicks, and the media pickers. getConfig supplies the session
 * settings that ChatView reads.
 */
package com.elverix.framework.chat.ui.session;

import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.listener.ChatQuery;

public interface ChatPresenter {

    void sendMessage(ChatMessage message);

    void replyMessage(ChatMessage message, ChatMessage target);

    void deleteMessage(ChatMessage message);

    void resendMessage(ChatMessage message);

    void reloadMessage(int count, long loadTime);

    void onMessageClick(ChatMessage message);

    void onMessageTap(ChatMessage message);

    void onTitleClick();

    void onAvatarClick(ChatMessage message);

    ChatQuery getConfig();

    void onGalleryClick();

    void onCameraClick();
}

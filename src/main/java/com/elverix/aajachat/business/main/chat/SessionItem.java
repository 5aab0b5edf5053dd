package com.elverix.aajachat.business.main.chat;

import com.elverix.framework.chat.db.bean.ChatSession;

/**
 * One row of the chat list, copied from a chat-core session. chatType is 0 for group and user
 * chats and 1 for friend chats, as IntentNavigator.openChat expects.
 */
public class SessionItem {
    public String chatId;
    public String name;
    public String icon;
    public int chatType;
    public String lastMsgContent;
    public String lastMsgUserName;
    public int lastMsgType;
    public long lastMsgTime;
    public int unreadNum;

    SessionItem(ChatSession session) {
        chatId = session.getChatId();
        update(session);
    }

    /**
     * A session from a new message may carry only the message fields, so a blank name or icon keeps
     * the one already shown.
     */
    void update(ChatSession session) {
        if (session.getName() != null && !session.getName().isEmpty()) {
            name = session.getName();
        }
        if (session.getIcon() != null && !session.getIcon().isEmpty()) {
            icon = session.getIcon();
        }
        chatType = session.getChatType();
        lastMsgContent = session.getLastMsgContent();
        lastMsgUserName = session.getLastMsgUserName();
        lastMsgType = session.getLastMsgType();
        lastMsgTime = session.getLastMsgTime();
        unreadNum = session.getUnreadNum();
    }
}

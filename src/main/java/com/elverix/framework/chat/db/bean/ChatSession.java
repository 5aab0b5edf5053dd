/*
 * Plain record of one CHAT_SESSION row, filled and read by ChatSessionDao through its
 * package-visible fields. It holds the chat's name and icon, a summary of its last message and an
 * unread count.
 */
package com.elverix.framework.chat.db.bean;

/**
 * One chat in an account's session list. Rows are found by (userId, chatId); id is the row key.
 */
public class ChatSession {
    /**
     * Boxed so that null means not yet inserted; ChatSessionDao then leaves the key unbound and
     * writes the assigned id back here. It has no public accessor.
     */
    Long id;
    String chatId;
    int userId;
    int chatType;
    String name;
    String icon;
    String lastMsgId;
    String lastMsgContent;
    /**
     * Stored as a NOT NULL INTEGER, so an unset time persists as 0.
     */
    long lastMsgTime;
    String lastMsgUserName;
    int lastMsgType;
    int unreadNum;
    /**
     * Has a setter only; outside the DAO nothing in this class reads it back.
     */
    long modifyTime;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getLastMsgUserName() {
        return lastMsgUserName;
    }

    public void setLastMsgUserName(String lastMsgUserName) {
        this.lastMsgUserName = lastMsgUserName;
    }

    public int getLastMsgType() {
        return lastMsgType;
    }

    public void setLastMsgType(int lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}

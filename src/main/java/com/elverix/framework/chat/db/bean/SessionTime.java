package com.elverix.framework.chat.db.bean;

/**
 * A chat id with the time of its last stored message, used to ask the server for newer ones.
 */
public class SessionTime {
    private String chatId;
    private long lastTime;

    public SessionTime(String chatId, long lastTime) {
        this.chatId = chatId;
        this.lastTime = lastTime;
    }

    public String getChatId() {
        return chatId;
    }

    public long getLastTime() {
        return lastTime;
    }
}

/*
 * Plain record of one CHAT_USER row, read and written by ChatUserDao through package fields and
 * loaded by ChatMessage.getUser by senderId. The fields after isFriend have getters only, so
 * outside this package they get values only from a database load.
 */
package com.elverix.framework.chat.db.bean;

/**
 * A chat user (sender or friend), keyed by user id.
 */
public class ChatUser {
    /**
     * Primary key of CHAT_USER; ChatMessage.senderId refers to it, and ChatMessage.setUser caches
     * the user under it.
     */
    long userId;
    String userName;
    String headUrl;
    String chatId;
    /**
     * Stored as an INTEGER of 1 or 0 and read back as true for any nonzero value.
     */
    boolean isFriend;
    String phone;
    String whatsappNum;
    String facebookNum;
    int gender;
    String birthday;
    int age;
    String country;
    String email;
    String desc;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getPhone() {
        return phone;
    }

    public String getWhatsappNum() {
        return whatsappNum;
    }

    public String getFacebookNum() {
        return facebookNum;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getAge() {
        return age;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getDesc() {
        return desc;
    }
}

/*
 * Carries the settings handed to ChatManager.init: the current user's id, name and avatar, an app
 * id, a default avatar resource, a keyword and an optional list of chat ids.
 */
package com.elverix.framework.chat.listener;

import java.util.List;

/**
 * Built through Builder. Unset ints stay 0, and unset strings and the chat id list stay null. The
 * public setAvatarUrl and setUserName keep it mutable after building.
 */
public class ChatQuery {

    private int defaultAvatar;

    private String keyword;

    private int userId;

    private String userName;

    private String avatarUrl;

    private int appId;

    private ChatQuery() {
    }

    public int getDefaultAvatar() {
        return defaultAvatar;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getAppId() {
        return appId;
    }

    /**
     * The list is stored as passed to the Builder, and getChatIds returns that same reference.
     */
    private List<String> chatIds;

    public List<String> getChatIds() {
        return chatIds;
    }

    /**
     * The Builder writes straight into the one ChatQuery created in its constructor, and build
     * returns that same object every time. Setter calls made after build therefore still change
     * the query already handed out.
     */
    public static class Builder {
        private ChatQuery query;

        public Builder() {
            query = new ChatQuery();
        }

        public Builder setDefaultAvatar(int defaultAvatar) {
            query.defaultAvatar = defaultAvatar;
            return this;
        }

        public Builder setKeyword(String keyword) {
            query.keyword = keyword;
            return this;
        }

        public Builder setUserId(int userId) {
            query.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            query.userName = userName;
            return this;
        }

        public Builder setAvatarUrl(String avatarUrl) {
            query.avatarUrl = avatarUrl;
            return this;
        }

        public Builder setAppId(int appId) {
            query.appId = appId;
            return this;
        }

        public Builder setChatIds(List<String> chatIds) {
            query.chatIds = chatIds;
            return this;
        }

        public ChatQuery build() {
            return query;
        }
    }

}

package com.elverix.framework.chat.listener;

import java.util.List;

/**
 * Built through Builder. Unset ints stay 0, and unset strings and tags stay null. The public
 * setChatId and setUserId keep it mutable after building.
 */
public class ChatQuery {

    private int limit;

    private String keyword;

    private int offset;

    private String userId;

    private String chatId;

    private int pageSize;

    private ChatQuery() {
    }

    public int getLimit() {
        return limit;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getOffset() {
        return offset;
    }

    public String getUserId() {
        return userId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChatId() {
        return chatId;
    }

    public int getPageSize() {
        return pageSize;
    }

    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public static class Builder {
        private ChatQuery query;

        public Builder() {
            query = new ChatQuery();
        }

        public Builder setLimit(int limit) {
            query.limit = limit;
            return this;
        }

        public Builder setKeyword(String keyword) {
            query.keyword = keyword;
            return this;
        }

        public Builder setOffset(int offset) {
            query.offset = offset;
            return this;
        }

        public Builder setUserId(String userId) {
            query.userId = userId;
            return this;
        }

        public Builder setChatId(String chatId) {
            query.chatId = chatId;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            query.pageSize = pageSize;
            return this;
        }

        /**
         * Stores the caller's list by reference, so later changes to that list show through the
         * query.
         */
        public Builder setTags(List<String> tags) {
            query.tags = tags;
            return this;
        }

        /**
         * Returns the same instance every time, so setters called after build still change the
         * earlier result.
         */
        public ChatQuery build() {
            return query;
        }
    }

}

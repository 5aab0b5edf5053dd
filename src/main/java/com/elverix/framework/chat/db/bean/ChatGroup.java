package com.elverix.framework.chat.db.bean;

/**
 * Cached group detail, keyed by chat id. Member and resource lists are stored as JSON text.
 */
public class ChatGroup {
    String chatId;
    String name;
    String notice;
    String category;
    String country;
    String memberIdList;
    String resourceList;

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMemberIdList() {
        return memberIdList;
    }

    public void setMemberIdList(String memberIdList) {
        this.memberIdList = memberIdList;
    }

    public String getResourceList() {
        return resourceList;
    }

    public void setResourceList(String resourceList) {
        this.resourceList = resourceList;
    }
}

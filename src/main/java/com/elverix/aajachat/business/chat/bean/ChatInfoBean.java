package com.elverix.aajachat.business.chat.bean;

import android.support.annotation.Keep;

import com.elverix.framework.utils.json.JsonField;

/**
 * The group fields of /v1/officialchat/getchatinfo that are kept in the chat store.
 */
@Keep
public class ChatInfoBean {

    @JsonField(name = "chat_name")
    public String chatName;

    @JsonField(name = "country")
    public String country;

    @JsonField(name = "category")
    public String category;

    @JsonField(name = "chat_anno")
    public String chatAnno;
}

/*
 * Chat message model whose fields each carry the JSON key they map to. The nested sender and reply
 * objects are created eagerly, so they are not null on a fresh bean. Keep guards these classes
 * against code shrinking.
 */
package com.elverix.framework.chat.net.bean;

import android.support.annotation.Keep;

import com.elverix.framework.utils.json.JsonField;

@Keep
public class ChatMsgBean {
    /**
     * ConnectedChatState sets this to 101 on a sent bean just before handing it to the receiver.
     */
    @JsonField(value = "communication_type")
    public int mCommunicationType = 0;
    @JsonField(value = "app")
    public int mApp;
    @JsonField(value = "chat_id")
    public String mChatId = "";
    @JsonField(value = "chat_type")
    public int mChatType = 0;
    /**
     * Starts at 1, while the other int fields without an initializer start at 0.
     */
    @JsonField(value = "chat_source")
    public int mChatSource = 1;
    @JsonField(value = "message_id")
    public String mMsgId = "";
    @JsonField(value = "message_type")
    public int mMsgType = 0;
    @JsonField(value = "message_content")
    public String mMsgContent = "";
    @JsonField(value = "message_time")
    public long mMessageTime;
    /**
     * The chat states' sendRequest returns this value as the handle for a sent request.
     */
    @JsonField(value = "token")
    public long mToken;
    @JsonField(value = "receiver")
    public int mReceiverId;
    @JsonField(value = "sender")
    public Sender mSender = new Sender();
    @JsonField(value = "reply")
    public ReplyMsg mReplyMsg = new ReplyMsg();
    @JsonField(value = "protocol_version")
    public int mProtocolVer = 1;

    @Keep
    public static class Sender {
        @JsonField(value = "sender_id")
        public int mSenderId;
        @JsonField(value = "sender_name")
        public String mSenderName;
        @JsonField(value = "sender_thumbnail")
        public String mSenderAvatar;
    }

    @Keep
    public static class ReplyMsg {
        @JsonField(value = "reply_to")
        public int mReplyUserId;
        @JsonField(value = "reply_name")
        public String mReplyUserNickName;
        @JsonField(value = "message_type")
        public int mReplyMsgType;
        @JsonField(value = "reply_content")
        public String mReplyContent;
    }
}

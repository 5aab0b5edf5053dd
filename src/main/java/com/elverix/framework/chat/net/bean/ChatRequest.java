/*
 * Base send request; type stays 0 unless a subclass sets it (text 1, image 2).
 */
package com.elverix.framework.chat.net.bean;

public class ChatRequest {
    public int type = 0;
    public String content;
    public long timestamp;
    public int index;
    public ChatMsgBean.ReplyMsg replyMsg;
    public boolean needAck;
}

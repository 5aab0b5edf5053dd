/*
 * Text send request tagged as type 1.
 */
package com.elverix.framework.chat.net.bean;

import android.text.TextUtils;

/**
 * text 消息
 */

public class ChatSendTextRequest extends ChatRequest {
    public String text;

    /**
     * Throws RuntimeException for null or empty text before any field is assigned.
     */
    public ChatSendTextRequest(String text, long timestamp) {
        super();
        if (TextUtils.isEmpty(text)) {
            throw new RuntimeException("send text is empty");
        }
        this.type = 1;
        this.text = text;
        this.timestamp = timestamp;
    }
}

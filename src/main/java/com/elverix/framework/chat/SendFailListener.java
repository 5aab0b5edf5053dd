/*
 * Callback for messages that ChatManager marks failed after an upload fails.
 */
package com.elverix.framework.chat;

import com.elverix.framework.chat.db.bean.ChatMessage;

public interface SendFailListener {
    void onSendFailed(ChatMessage message);
}

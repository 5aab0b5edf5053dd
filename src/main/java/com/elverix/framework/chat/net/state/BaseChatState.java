/*
 * Shared base of the chat connection states. It holds the sender, receiver and WebSocket client,
 * which the state context passes identically to every state. It supplies default request sending
 * and message dispatch that subclasses may override.
 */
package com.elverix.framework.chat.net.state;

import com.elverix.framework.chat.net.ChatReceiver;
import com.elverix.framework.chat.net.ChatSender;
import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.framework.chat.net.bean.ChatRequest;

public abstract class BaseChatState implements ChatState {
    protected ChatSender chatCallback;
    protected ChatReceiver msgSender;
    protected org.java_websocket.client.WebSocketClient socket;

    public BaseChatState(ChatSender chatCallback, ChatReceiver msgSender, org.java_websocket.client.WebSocketClient socket) {
        this.chatCallback = chatCallback;
        this.msgSender = msgSender;
        this.socket = socket;
    }


    /**
     * Returns the bean's token, or -1 when the request yields no bean.
     */
    public long sendRequest(final ChatRequest request) {
        // Converts the request through ChatMsgParser and hands the resulting bean to
        // chatCallback.onTimeout before returning its token.
        ChatMsgBean chatMsgBean = com.elverix.framework.chat.net.ChatMsgParser.toMsgBean(request);
        if (chatMsgBean != null) {
            chatCallback.onTimeout(chatMsgBean);
            return chatMsgBean.mToken;
        }
        return -1L;

    }

    /**
     * Null messages are dropped; others go to chatCallback.onTimeout.
     */
    public void dispatchMsg(ChatMsgBean msg) {
        if (msg != null) {
            chatCallback.onTimeout(msg);
        }
    }
}

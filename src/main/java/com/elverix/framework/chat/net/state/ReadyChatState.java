/*
 * State while the socket is open. Only disconnect acts, delegating to chatCallback.disconnect,
 * after which the context makes the disconnected state current.
 */
package com.elverix.framework.chat.net.state;

import com.elverix.framework.chat.net.ChatReceiver;
import com.elverix.framework.chat.net.ChatSender;

public class ReadyChatState extends BaseChatState {

    public ReadyChatState(ChatSender chatCallback, ChatReceiver msgSender, org.java_websocket.client.WebSocketClient socket) {
        super(chatCallback, msgSender, socket);
    }

    @Override
    public void connect() {

    }

    @Override
    public void disconnect() {
        chatCallback.disconnect();
    }

    @Override
    public void reconnect() {

    }

    @Override
    public void closeSocket() {

    }
}

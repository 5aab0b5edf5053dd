/*
 * Initial state before any connection. connect calls chatCallback.getInstance and then
 * socket.connect, while the other operations do nothing.
 */
package com.elverix.framework.chat.net.state;

import com.elverix.framework.chat.net.ChatReceiver;
import com.elverix.framework.chat.net.ChatSender;

public class IdleChatState extends BaseChatState {
    public IdleChatState(ChatSender chatCallback, ChatReceiver msgSender, org.java_websocket.client.WebSocketClient socket) {
        super(chatCallback, msgSender, socket);
    }

    @Override
    public void connect() {
        chatCallback.getInstance();
        socket.connect();
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void reconnect() {

    }

    @Override
    public void closeSocket() {

    }
}

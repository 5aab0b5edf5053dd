/*
 * Drives one WebSocket through idle, connecting, ready and disconnected states, each a
 * BaseChatState sharing the same socket. Public calls delegate to the current state first and then
 * switch states. Socket open and close callbacks move it between ready and connecting. Most
 * transitions are announced as an integer code in a local broadcast.
 */
package com.elverix.framework.chat.net.state;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.elverix.framework.chat.net.ChatConfigHolder;
import com.elverix.framework.chat.net.ChatReceiver;
import com.elverix.framework.chat.net.ChatSender;
import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.framework.chat.net.bean.ChatRequest;

public class ChatStateContext implements ChatState {

    private ReadyChatState readyState;
    /**
     * Holds a ConnectedChatState and becomes current after disconnect(). onSocketClose compares
     * against it to tell a requested close from any other close.
     */
    private ConnectedChatState disconnectedState;
    private ConnectingChatState connectingState;
    private BaseChatState currentState;

    public ChatStateContext(ChatSender chatSender, ChatReceiver msgSender, org.java_websocket.client.WebSocketClient mSocket) {
        readyState = new ReadyChatState(chatSender, msgSender, mSocket);
        disconnectedState = new ConnectedChatState(chatSender, msgSender, mSocket);
        connectingState = new ConnectingChatState(chatSender, msgSender, mSocket);
        currentState = new IdleChatState(chatSender, msgSender, mSocket);
    }

    @Override
    public void connect() {
        currentState.connect();
        // Switches only from idle or after disconnect; when already connecting or ready, the state
        // stays and no broadcast is sent.
        if (currentState instanceof IdleChatState || currentState instanceof ConnectedChatState) {
            currentState = connectingState;
            notifyState(0);
        }
    }

    @Override
    public void disconnect() {
        currentState.disconnect();
        currentState = disconnectedState;
    }

    public long sendRequest(ChatRequest request) {
        return currentState.sendRequest(request);
    }

    public void dispatchMsg(ChatMsgBean msg) {
        currentState.dispatchMsg(msg);
    }




    @Override
    public void reconnect() {
    }

    /**
     * Broadcasts 2 whatever the current state, even where its closeSocket does nothing.
     */
    @Override
    public void closeSocket() {
        currentState.closeSocket();
        notifyState(2);
    }

    /**
     * Example: disconnect while ready makes the disconnected state current, so the following close
     * is only logged. A close while ready instead moves to connecting, schedules a retry and
     * broadcasts 3.
     */
    public void onSocketClose() {
        if (currentState == disconnectedState) {
            Log.d(ChatStateContext.class.getSimpleName(), "onSocketClose: after socket close state is " + currentState.getClass().getSimpleName());
        } else {
            currentState = connectingState;
            currentState.reconnect();
            notifyState(3);
        }
    }

    public void onSocketOpen() {
        currentState = readyState;
        currentState.chatCallback.onReset();
        notifyState(1);
    }

    // 通过本地广播通知 websocket 状态变化
    private void notifyState(int state) {
        // Requires ChatConfigHolder.config.context to be set before any state change is announced.
        Intent intent = new Intent();
        intent.setAction("com.elverix.aajachat.websocket_state_change");
        intent.putExtra("websocket_state", state);
        LocalBroadcastManager.getInstance(ChatConfigHolder.config.context.getApplicationContext()).sendBroadcast(intent);
    }

}

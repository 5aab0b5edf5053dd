/*
 * State used after an explicit disconnect. connect reopens the same socket on a background task,
 * and sent requests are echoed locally to the receiver without touching the socket.
 */
package com.elverix.framework.chat.net.state;

import com.elverix.framework.chat.net.ChatReceiver;
import com.elverix.framework.chat.net.ChatSender;
import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.framework.chat.net.bean.ChatRequest;
import com.elverix.framework.utils.thread.executor.ThreadUtils;
import com.elverix.framework.utils.thread.task.BackgroundTask;

public class ConnectedChatState extends BaseChatState {
    public ConnectedChatState(ChatSender chatCallback, ChatReceiver msgSender, org.java_websocket.client.WebSocketClient socket) {
        super(chatCallback, msgSender, socket);
    }

    @Override
    public void connect() {
        // Runs off the calling thread, so the context switches to connecting before this task
        // necessarily runs.
        BackgroundTask.create(new Runnable() {
            @Override
            public void run() {
                chatCallback.getInstance();
                socket.reconnect();
            }
        }).execute();


    }

    @Override
    public long sendRequest(ChatRequest request) {
        final ChatMsgBean chatMsgBean = com.elverix.framework.chat.net.ChatMsgParser.toMsgBean(request);
        // Stays -1 when the request yields no bean.
        long token = -1L;
        if (chatMsgBean != null) {
            token = chatMsgBean.mToken;
        }
        if (chatMsgBean != null) {
            // The same bean given to onTimeout is later set to 101, so anything holding it sees
            // the change.
            chatCallback.onTimeout(chatMsgBean);
            // 200ms 后把消息标记为 101 并交给 msgSender
            ThreadUtils.postDelayed(1, new Runnable() {
                @Override
                public void run() {
                    chatMsgBean.mCommunicationType = 101;
                    msgSender.dispatch(chatMsgBean);
                }
            }, 200L);
        }
        return token;
    }

    /**
     * Left empty, so a repeated disconnect here only keeps this state current.
     */
    @Override
    public void disconnect() {

    }


    @Override
    public void reconnect() {

    }

    /**
     * Calls chatCallback.openSocket before closing the socket; the context then broadcasts 2.
     */
    @Override
    public void closeSocket() {
        chatCallback.openSocket();
        socket.close();
    }
}

package com.elverix.framework.chat.net;

import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.framework.utils.json.JsonUtils;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import org.java_websocket.client.WebSocketClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes frames to the socket. A sent message waits for its ack; without one within ACK_TIMEOUT it
 * is marked 100 and dispatched as failed. Messages sent while the socket is not open are queued
 * and written when it opens.
 */
public class ChatSender {

    static final long ACK_TIMEOUT = 8000;

    private static final ChatSender instance = new ChatSender();

    private WebSocketClient socket;
    private ChatReceiver receiver;
    private final Map<Long, ChatMsgBean> awaitingAck = new HashMap<>();
    private final List<ChatMsgBean> queue = new ArrayList<>();

    public static ChatSender getInstance() {
        return instance;
    }

    void attach(WebSocketClient socket, ChatReceiver receiver) {
        this.socket = socket;
        this.receiver = receiver;
    }

    /**
     * Sends the bean; a message send (type 1) is also armed with the ack timeout.
     */
    public void onTimeout(final ChatMsgBean bean) {
        boolean message = bean.mCommunicationType == ChatMsgParser.TYPE_SEND;
        synchronized (this) {
            if (message) {
                awaitingAck.put(bean.mToken, bean);
            }
            if (!write(bean) && message) {
                queue.add(bean);
            }
        }
        if (message) {
            ThreadUtils.postDelayed(1, new Runnable() {
                @Override
                public void run() {
                    synchronized (ChatSender.this) {
                        if (awaitingAck.get(bean.mToken) != bean) {
                            return;
                        }
                        awaitingAck.remove(bean.mToken);
                        bean.mCommunicationType = 100;
                    }
                    receiver.dispatch(bean);
                }
            }, ACK_TIMEOUT);
        }
    }

    synchronized void settle(long token) {
        awaitingAck.remove(token);
    }

    private boolean write(ChatMsgBean bean) {
        try {
            if (socket.isOpen()) {
                socket.send(JsonUtils.toJson(bean));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Socket opened: writes the queued messages still awaiting an ack, then re-joins the open chats
     * and asks for what arrived while offline.
     */
    public void onReset() {
        synchronized (this) {
            for (ChatMsgBean bean : queue) {
                if (awaitingAck.get(bean.mToken) == bean) {
                    write(bean);
                }
            }
            queue.clear();
        }
        ChatClient.getInstance().rejoinChats();
        UnreadMsgManager.getInstance().requestAllUnread();
    }

    public void disconnect() {
        socket.close();
    }

    /**
     * Called right before an intentional close; queued messages are left to their ack timeout.
     */
    public void openSocket() {
        synchronized (this) {
            queue.clear();
        }
    }
}

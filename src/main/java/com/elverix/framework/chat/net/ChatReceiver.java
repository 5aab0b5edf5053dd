package com.elverix.framework.chat.net;

import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.framework.chat.net.callback.ChatMsgCallback;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands incoming message beans (pushes, acks and the client's own failure marks) to the listeners
 * on the main thread.
 */
public class ChatReceiver {

    private final List<ChatMsgCallback> listeners = new CopyOnWriteArrayList<>();

    void addListener(ChatMsgCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatch(final ChatMsgBean bean) {
        int type = bean.mCommunicationType;
        if (type == ChatMsgParser.TYPE_ACK || type == 100 || type == 101) {
            // The send is settled: no ack timeout or queued resend for this token any more.
            ChatSender.getInstance().settle(bean.mToken);
        }
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                for (ChatMsgCallback listener : listeners) {
                    listener.onChatMsg(bean);
                }
            }
        });
    }
}

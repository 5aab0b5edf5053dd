package com.elverix.framework.chat.net.state;

import com.elverix.framework.chat.net.ChatReceiver;
import com.elverix.framework.chat.net.ChatSender;
import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.framework.log.Logger;
import com.elverix.framework.utils.thread.handler.ThreadHandler;
import com.elverix.framework.utils.thread.task.ThreadTask;

import java.util.concurrent.TimeUnit;

/**
 * State while the socket is opening or reopening. connect and closeSocket only log.
 */
public class ConnectingChatState extends BaseChatState {
    public ConnectingChatState(ChatSender chatCallback, ChatReceiver msgSender, org.a.a.b socket) {
        super(chatCallback, msgSender, socket);
    }

    @Override
    public void connect() {
        Logger.log("ConnectingChatState", "websocket connect");
    }

    @Override
    public void disconnect() {
        socket.h();
        Logger.log("ConnectingChatState", "websocket disconnect");
    }

    @Override
    public void reconnect() {
        Logger.log("ConnectingChatState", "websocket reconnect");
        // Waits 3 seconds on the handler, then moves the socket work to a ThreadTask.
        ThreadHandler.postDelayed(1, new Runnable() {
            @Override
            public void run() {
                ThreadTask.create(new Runnable() {
                    @Override
                    public void run() {
                        // The retry is skipped only when socket.m() is false and the socket
                        // reports OPEN. Otherwise socket.f() runs.
                        if (!socket.m() && socket.j() == org.a.c.d.OPEN) {
                            Logger.log("ConnectingChatState", "when try to reconnect ,fail, state = " + socket.j());
                            return;
                        }
                        socket.f();
                        Logger.log("ConnectingChatState", "websocket start reconnecting");
                    }
                }).execute();
            }
        }, TimeUnit.SECONDS.toMillis(3));
    }

    @Override
    public void closeSocket() {
        Logger.log("ConnectingChatState", "websocket closeSocket");
    }

    @Override
    public void dispatchMsg(ChatMsgBean msg) {
    }
}

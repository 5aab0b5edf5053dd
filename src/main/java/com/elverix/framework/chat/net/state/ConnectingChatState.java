/*
 * State active while the socket is opening or retrying after an unexpected close. reconnect
 * schedules one retry three seconds later on a background task. disconnectCount acts as a
 * generation number, so retries scheduled before a disconnect are abandoned. Incoming messages are
 * ignored here, while sends fall back to the base behavior.
 */
package com.elverix.framework.chat.net.state;

import com.elverix.framework.chat.net.ChatReceiver;
import com.elverix.framework.chat.net.ChatSender;
import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.framework.log.Log2;
import com.elverix.framework.utils.thread.executor.ThreadUtils;
import com.elverix.framework.utils.thread.task.BackgroundTask;

import java.util.concurrent.TimeUnit;

public class ConnectingChatState extends BaseChatState {
    /**
     * Only ever incremented, and compared for equality, not size. Example: reconnect captures 0,
     * disconnect raises it to 1 before the delay ends, and the retry sees 0 != 1 and returns.
     */
    private volatile int disconnectCount;
    public ConnectingChatState(ChatSender chatCallback, ChatReceiver msgSender, org.java_websocket.client.WebSocketClient socket) {
        super(chatCallback, msgSender, socket);
    }

    @Override
    public void connect() {
        Log2.log("ConnectingChatState", "websocket connect");
    }

    @Override
    public void disconnect() {
        disconnectCount++;
        socket.close();
        Log2.log("ConnectingChatState", "websocket disconnect");
    }

    @Override
    public void reconnect() {
        Log2.log("ConnectingChatState", "websocket reconnect");
        final int scheduledCount = disconnectCount;
        // Waits through ThreadUtils, then runs the socket checks and reconnect in a separate
        // background task.
        ThreadUtils.postDelayed(1, new Runnable() {
            @Override
            public void run() {
                BackgroundTask.create(new Runnable() {
                    @Override
                    public void run() {
                        // The retry is skipped when disconnect was called after it was scheduled,
                        // or when the socket is not closed and reports OPEN. Otherwise it reconnects.
                        if (scheduledCount != disconnectCount) {
                            Log2.log("ConnectingChatState", "reconnect skipped, disconnected");
                            return;
                        }
                        if (!socket.isClosed() && socket.getReadyState() == org.java_websocket.enums.ReadyState.OPEN) {
                            Log2.log("ConnectingChatState", "when try to reconnect ,fail, state = " + socket.getReadyState());
                            return;
                        }
                        socket.reconnect();
                        Log2.log("ConnectingChatState", "websocket start reconnecting");
                    }
                }).execute();
            }
        }, TimeUnit.SECONDS.toMillis(3));
    }

    @Override
    public void closeSocket() {
        Log2.log("ConnectingChatState", "websocket closeSocket");
    }

    /**
     * Overridden empty, so messages arriving while connecting are dropped rather than passed to
     * onTimeout.
     */
    @Override
    public void dispatchMsg(ChatMsgBean msg) {
    }
}

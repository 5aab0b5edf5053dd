package com.elverix.framework.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elverix.framework.CommonParamsProvider;
import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.db.bean.ChatSession;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Waiting on the main looper, store reads, and a second account as a raw socket peer. */
class ChatTestSupport {

    public static class Params implements CommonParamsProvider {
        @Override
        public Map<String, String> getCommonParams() {
            return Collections.singletonMap("appid", "1");
        }
    }

    /** Runs the main looper (and the clock) until the condition holds. */
    static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    static List<ChatMessage> messages(int userId, String chatId, boolean unread, long time) throws InterruptedException {
        final AtomicReference<List<ChatMessage>> result = new AtomicReference<>();
        DbManager.getInstance().queryMessages(userId, chatId, unread, 12, time, new DbManager.ListCallback<ChatMessage>() {
            @Override
            public void onSuccess(List<ChatMessage> list, Object extra) {
                result.set(list);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor("messages", 5000, () -> result.get() != null);
        return result.get();
    }

    /** The stored session row, as the session list reads it. */
    static ChatSession session(int userId, final String chatId) throws InterruptedException {
        final AtomicReference<ChatSession> result = new AtomicReference<>();
        DbManager.getInstance().querySessions(userId, new DbManager.ListCallback<ChatSession>() {
            @Override
            public void onSuccess(List<ChatSession> sessions, Object extra) {
                for (ChatSession session : sessions) {
                    if (chatId.equals(session.getChatId())) {
                        result.set(session);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor("session", 5000, () -> result.get() != null);
        return result.get();
    }

    /** The unread count recomputed from the messages (querySession). */
    static int recount(int userId, String chatId) throws InterruptedException {
        final AtomicReference<ChatSession> result = new AtomicReference<>();
        DbManager.getInstance().querySession(userId, chatId, new DbManager.ResultCallback<ChatSession>() {
            @Override
            public void onSuccess(ChatSession session) {
                result.set(session);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor("recount", 5000, () -> result.get() != null);
        return result.get().getUnreadNum();
    }

    static ChatMessage stored(int userId, String chatId, long localId) throws InterruptedException {
        for (ChatMessage message : messages(userId, chatId, false, 0)) {
            if (message.getMsgLocalId() == localId) {
                return message;
            }
        }
        return null;
    }

    /** Another account on the chat socket, speaking the protocol frame by frame. */
    static class Peer extends WebSocketClient {
        final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();

        Peer(String baseUrl, int userId, String name) throws Exception {
            super(URI.create(baseUrl.replace("http://", "ws://") + "/v1/chat/ws?user_id=" + userId + "&user_name=" + name));
            assertTrue(connectBlocking(5, TimeUnit.SECONDS));
        }

        JSONObject send(String json, int answerType) throws Exception {
            send(json);
            return next(answerType);
        }

        JSONObject next(int type) throws Exception {
            for (JSONObject frame; (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (frame.getInt("communication_type") == type) {
                    return frame;
                }
            }
            throw new AssertionError("no frame of type " + type);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            try {
                frames.add(new JSONObject(message));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}

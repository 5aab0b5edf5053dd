package com.elverix.aajachat.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.main.Ui;
import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.db.bean.ChatSession;
import com.elverix.framework.chat.listener.ChatManager;
import com.elverix.framework.chat.ui.session.MessageAdapter;
import com.elverix.framework.chat.ui.widget.ChatRecycleView;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.param.FileParams;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The way into a chat from the app's start, reading the chat screen and the chat core's store, and
 * another member on the chat socket. Chat screen tests extend it: each starts and ends with the chat
 * core signed out.
 */
public abstract class ChatFlow extends AppHarness {

    static final int SARI = 1003;
    static final String OFFICIAL = "official_01";

    @Before
    public void freshChat() throws Exception {
        resetChat();
    }

    /** The chat core left signed out, as the next test class may start its own. */
    @After
    public void signOutOfChat() throws Exception {
        resetChat();
    }

    /**
     * Signs the chat core out and lets the next sign-in open its store in this test's app (the
     * store would stay open on the first test's file, as the name is the same).
     */
    static void resetChat() throws Exception {
        ChatManager facade = ChatManager.getInstance();
        if (facade.isLoggedIn()) {
            facade.release();
            waitFor("the chat core to sign out", () -> !facade.isLoggedIn());
        }
        Field name = DbManager.class.getDeclaredField("dbName");
        name.setAccessible(true);
        name.set(DbManager.getInstance(), null);
    }

    /** Signs in as Sari (seed user 1003), starts the app and opens the official group from the Trending tab's Hot list. */
    static ChatActivity openGroup() throws Exception {
        signIn("+62", "8120000003");
        Activity main = Ui.hotList();
        Ui.group(main, "AajaChat Official").performClick();
        idle();
        if (dialog() != null) tapDialog("Join Chat");
        waitFor("the chat to open", () -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && ChatActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent chat = started(ChatActivity.class);
        hide(main);
        return start(ChatActivity.class, chat);
    }

    /** The back arrow, and Android ending the screen. */
    static void leave(ChatActivity chat) {
        chat.findViewById(R.id.iv_back_arrow).performClick();
        destroy(chat);
    }

    /** The messages the chat list holds, oldest first. */
    static List<ChatMessage> rows(Activity chat) {
        MessageAdapter adapter = (MessageAdapter) first(root(chat), ChatRecycleView.class).getAdapter();
        List<ChatMessage> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) out.add(adapter.getMessage(i));
        return out;
    }

    static ChatMessage last(Activity chat) {
        List<ChatMessage> rows = rows(chat);
        return rows.get(rows.size() - 1);
    }

    static List<String> contents(Activity chat) {
        return contentsOf(rows(chat));
    }

    static List<String> contentsOf(List<ChatMessage> messages) {
        List<String> out = new ArrayList<>();
        for (ChatMessage message : messages) out.add(message.getContent());
        return out;
    }

    /** Types the text and taps send. */
    static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
        chat.findViewById(R.id.iv_chat_send_button).performClick();
    }

    /** Long-presses the shown text and taps the menu item. */
    static void menu(Activity chat, String text, String item) throws Exception {
        idle();
        find(root(chat), text).performLongClick();
        idle();
        tap(popup(), item);
    }

    /** What a store query hands its callback, waited for on the main looper. */
    public static <T> List<T> list(Consumer<DbManager.ListCallback<T>> query) throws Exception {
        AtomicReference<List<T>> result = new AtomicReference<>();
        query.accept(new DbManager.ListCallback<T>() {
            @Override
            public void onSuccess(List<T> list, Object extra) {
                result.set(list);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor("the store", () -> result.get() != null);
        return result.get();
    }

    public static <T> T one(Consumer<DbManager.ResultCallback<T>> query) throws Exception {
        AtomicReference<List<T>> result = new AtomicReference<>();
        query.accept(new DbManager.ResultCallback<T>() {
            @Override
            public void onSuccess(T one) {
                List<T> box = new ArrayList<>();
                box.add(one);
                result.set(box);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor("the store", () -> result.get() != null);
        return result.get().get(0);
    }

    /** The user's stored messages of the chat, newest first, as the chat screen reads them. */
    public static List<ChatMessage> messages(int userId, String chatId, boolean unread, int count, long time) throws Exception {
        return list(callback -> DbManager.getInstance().queryMessages(userId, chatId, unread, count, time, callback));
    }

    static List<ChatMessage> stored(String chatId) throws Exception {
        return messages(SARI, chatId, false, 1000, 0);
    }

    /** The user's stored session of the chat, as the Chat tab reads it (null if none). */
    public static ChatSession session(int userId, String chatId) throws Exception {
        for (ChatSession session : list((DbManager.ListCallback<ChatSession> callback) -> DbManager.getInstance().querySessions(userId, callback))) {
            if (chatId.equals(session.getChatId())) return session;
        }
        return null;
    }

    static ChatSession session(String chatId) throws Exception {
        return session(SARI, chatId);
    }

    /** What another member's upload to the chat leaves on the server (its media list): the data of /v1/chat/upload. */
    static JSONObject upload(String chatId, File file, boolean video, long duration) throws Exception {
        BaseParams params = new FileParams("media", file, video ? "video/mp4" : "image/png");
        params.put("chat_id", chatId);
        params.put("user_id", "1002");
        params.put("media_type", video ? "1" : "0");
        params.put("duration", String.valueOf(duration));
        params.put("width", "320");
        params.put("height", "240");
        return new JSONObject(post("/v1/chat/upload", params));
    }

    /** Ravi (seed user 1002) on the chat socket, in the chat. */
    static Member ravi(String chatId) throws Exception {
        Member ravi = new Member(server().getBaseUrl(), 1002, "Ravi");
        ravi.join(chatId);
        return ravi;
    }

    /** Another member on the chat socket, speaking the protocol frame by frame. */
    public static class Member extends WebSocketClient {
        final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();

        public Member(String baseUrl, int userId, String name) throws Exception {
            super(URI.create(baseUrl.replace("http://", "ws://") + "/v1/chat/ws?user_id=" + userId + "&user_name=" + name));
            assertTrue(connectBlocking(5, TimeUnit.SECONDS));
        }

        public void join(String chatId) throws Exception {
            send(new JSONObject().put("communication_type", 5).put("chat_id", chatId).toString());
            next(5);
        }

        /** A text, acked by the server. */
        public void say(String chatId, String text) throws Exception {
            send(new JSONObject().put("communication_type", 1).put("chat_id", chatId).put("message_type", 1)
                    .put("token", System.nanoTime()).put("message_content", text).toString());
            next(4);
        }

        /** An image (type 2) or video (type 4) message, as the sender's app sends it after the upload. */
        void sayMedia(String chatId, int type, String cover, String origin, long duration) throws Exception {
            JSONObject detail = new JSONObject().put(type == 2 ? "origin_img" : "origin_video", origin)
                    .put("width", 320).put("height", 240).put("duration", duration);
            send(new JSONObject().put("communication_type", 1).put("chat_id", chatId).put("message_type", type)
                    .put("token", System.nanoTime()).put("message_content", cover).put("message_detail", detail).toString());
            next(4);
        }

        /** The next frame of the type, while the app's main thread runs on. */
        public JSONObject next(int type) throws Exception {
            for (int i = 0; i < 200; i++) {
                idle();
                JSONObject frame = frames.poll(50, TimeUnit.MILLISECONDS);
                if (frame != null && frame.getInt("communication_type") == type) return frame;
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

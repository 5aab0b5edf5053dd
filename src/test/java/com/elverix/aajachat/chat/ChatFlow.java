package com.elverix.aajachat.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.main.TabItemView;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.aajachat.common.ui.GroupItemView;
import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.db.bean.ChatSession;
import com.elverix.framework.chat.ui.session.MessageAdapter;
import com.elverix.framework.chat.ui.widget.ChatRecycleView;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.param.FileParams;
import com.elverix.framework.http.request.BaseRequest;
import com.uc.videomaker.widget.toast.ToastManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The way into a chat from the app's start, reading the chat screen, and a second member on the socket. */
final class ChatFlow {

    static final int SARI = 1003;

    private ChatFlow() {
    }

    /** Signs in as Sari (seed user 1003), starts the app and opens the group from a list of the Trending tab. */
    static ChatActivity openGroup(String list, String name) throws Exception {
        AppHarness.signIn("+62", "8120000003");
        Activity main = AppHarness.launch();
        AppHarness.waitFor("the start dialogs to close", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return false;
            return true;
        });
        tap(main, TabItemView.class, "Trending");
        AppHarness.waitFor("the Hot list", () -> row(main, "AajaChat Official") != null);
        tap(main.getWindow().getDecorView(), list);
        AppHarness.waitFor("the group " + name, () -> row(main, name) != null);
        row(main, name).performClick();
        AppHarness.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (sheet != null && sheet.isShowing()) tap(sheet.getWindow().getDecorView(), "Join Chat");
        AppHarness.waitFor("the chat to open", () -> peekStarted(main, ChatActivity.class));
        Intent chat = shadowOf(main).getNextStartedActivity();
        hide(main);
        return open(chat);
    }

    /** What Android does to a screen another one covers: paused and stopped (its polling ends). */
    static void hide(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
    }

    private static ActivityController<ChatActivity> controller;

    /** Starts the chat screen the way Android would for the app's intent. */
    static ChatActivity open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        AppHarness.idle();
        return controller.get();
    }

    /** The back arrow, and Android ending the screen. */
    static void leave(ChatActivity chat) {
        chat.findViewById(R.id.iv_back_arrow).performClick();
        assertTrue(chat.isFinishing());
        controller.pause().stop().destroy();
        AppHarness.idle();
    }

    private static boolean peekStarted(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent != null && type.getName().equals(intent.getComponent().getClassName());
    }

    private static GroupItemView row(Activity main, String name) {
        for (GroupItemView row : all(main.getWindow().getDecorView(), GroupItemView.class)) {
            if (AppHarness.texts(row).contains(name)) return row;
        }
        return null;
    }

    static <T extends View> void tap(Activity activity, Class<T> type, String text) {
        for (T view : all(activity.getWindow().getDecorView(), type)) {
            if (AppHarness.texts(view).contains(text)) {
                view.performClick();
                AppHarness.idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Taps the shown view with the text, or its nearest clickable parent. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" in " + AppHarness.texts(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        AppHarness.idle();
    }

    static TextView find(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (view.getText().toString().equals(text)) return view;
        }
        return null;
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View root, Class<T> type, List<T> out) {
        if (!root.isShown()) return;
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), type, out);
        }
    }

    /** The messages the chat list holds, oldest first. */
    static List<ChatMessage> rows(Activity chat) {
        MessageAdapter adapter = (MessageAdapter) all(chat.getWindow().getDecorView(), ChatRecycleView.class).get(0).getAdapter();
        List<ChatMessage> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) out.add(adapter.getMessage(i));
        return out;
    }

    static List<String> contents(Activity chat) {
        return contentsOf(rows(chat));
    }

    static List<String> contentsOf(List<ChatMessage> messages) {
        List<String> out = new ArrayList<>();
        for (ChatMessage message : messages) out.add(message.getContent());
        return out;
    }

    /**
     * Signs the chat core out and lets the next sign-in open its store in this test's app (the
     * store would stay open on the first test's file, as the name is the same).
     */
    static void resetChat() throws Exception {
        com.elverix.framework.chat.listener.ChatManager facade = com.elverix.framework.chat.listener.ChatManager.getInstance();
        if (facade.isLoggedIn()) {
            facade.release();
            AppHarness.waitFor("the chat core to sign out", () -> !facade.isLoggedIn());
        }
        Field name = DbManager.class.getDeclaredField("dbName");
        name.setAccessible(true);
        name.set(DbManager.getInstance(), null);
    }

    /** Types the text and taps send. */
    static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
        chat.findViewById(R.id.iv_chat_send_button).performClick();
    }

    static ChatMessage last(Activity chat) {
        List<ChatMessage> rows = rows(chat);
        return rows.get(rows.size() - 1);
    }

    /** Long-presses the shown text and taps the menu item. */
    static void menu(Activity chat, String text, String item) {
        AppHarness.idle();
        find(chat.getWindow().getDecorView(), text).performLongClick();
        AppHarness.idle();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    /** Taps OK in the dialog showing now. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.common_dialog_second_button).performClick();
        AppHarness.idle();
    }

    /** Sari's stored messages of the chat, newest first, as the chat screen reads them. */
    static List<ChatMessage> stored(String chatId) throws Exception {
        final AtomicReference<List<ChatMessage>> result = new AtomicReference<>();
        DbManager.getInstance().queryMessages(SARI, chatId, false, 1000, 0, new DbManager.ListCallback<ChatMessage>() {
            @Override
            public void onSuccess(List<ChatMessage> list, Object extra) {
                result.set(list);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        AppHarness.waitFor("the stored messages", () -> result.get() != null);
        return result.get();
    }

    /** Sari's stored session of the chat, as the Chat tab reads it (null if none). */
    static ChatSession session(String chatId) throws Exception {
        final AtomicReference<List<ChatSession>> result = new AtomicReference<>();
        DbManager.getInstance().querySessions(SARI, new DbManager.ListCallback<ChatSession>() {
            @Override
            public void onSuccess(List<ChatSession> list, Object extra) {
                result.set(list);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        AppHarness.waitFor("the stored sessions", () -> result.get() != null);
        for (ChatSession session : result.get()) {
            if (chatId.equals(session.getChatId())) return session;
        }
        return null;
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
        final AtomicReference<String> answer = new AtomicReference<>();
        new BaseRequest.Builder().setMethod(1).setUrl(ApiUrlBuilder.buildUrl("/v1/chat/upload")).setParams(params)
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String result, int next, Map<String, Object> extras) {
                        answer.set(result);
                    }

                    @Override
                    public void onFailure(int code, Exception e, Map<String, Object> extras) {
                        answer.set("failed: " + e);
                    }
                }).build().execute();
        AppHarness.waitFor("the upload", () -> answer.get() != null);
        return new JSONObject(answer.get());
    }

    /** The text of the app's last own toast (ToastManager keeps one per style and updates its text). */
    static String toast() throws Exception {
        Field cache = ToastManager.class.getDeclaredField("cache");
        cache.setAccessible(true);
        for (Object ref : ((Map<?, ?>) cache.get(null)).values()) {
            Object toast = ((WeakReference<?>) ref).get();
            if (toast == null) continue;
            Field view = toast.getClass().getDeclaredField("messageView");
            view.setAccessible(true);
            return ((TextView) view.get(toast)).getText().toString();
        }
        return null;
    }

    /** Another member on the chat socket, speaking the protocol frame by frame. */
    static class Member extends WebSocketClient {
        final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();

        Member(int userId, String name) throws Exception {
            super(URI.create(AppHarness.server().getBaseUrl().replace("http://", "ws://")
                    + "/v1/chat/ws?user_id=" + userId + "&user_name=" + name));
            assertTrue(connectBlocking(5, TimeUnit.SECONDS));
        }

        void join(String chatId) throws Exception {
            send(new JSONObject().put("communication_type", 5).put("chat_id", chatId).toString());
            next(5);
        }

        /** An image (type 2) or video (type 4) message, as the sender's app sends it after the upload. */
        void sayMedia(String chatId, int type, String cover, String origin, long duration) throws Exception {
            JSONObject detail = new JSONObject().put(type == 2 ? "origin_img" : "origin_video", origin)
                    .put("width", 320).put("height", 240).put("duration", duration);
            send(new JSONObject().put("communication_type", 1).put("chat_id", chatId).put("message_type", type)
                    .put("token", System.nanoTime()).put("message_content", cover).put("message_detail", detail).toString());
            next(4);
        }

        void say(String chatId, String text) throws Exception {
            send(new JSONObject().put("communication_type", 1).put("chat_id", chatId).put("message_type", 1)
                    .put("token", System.nanoTime()).put("message_content", text).toString());
            next(4);
        }

        /** The next frame of the type, while the app's main thread runs on. */
        JSONObject next(int type) throws Exception {
            for (int i = 0; i < 200; i++) {
                AppHarness.idle();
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

/*
 * Owns the single chat websocket and routes traffic both ways. Outgoing requests and control
 * frames go through the state context. Incoming text is split: pull results go to
 * UnreadMsgManager, and pushes and acks go to the receiver. It remembers the chats the user has
 * open so they can be joined again when the socket reopens. It keeps the account config in
 * ChatConfigHolder, which connect fills; until then control frames carry no sender.
 */
package com.elverix.framework.chat.net;

import android.net.Uri;

import com.elverix.framework.chat.net.bean.ChatConfig;
import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.framework.chat.net.bean.ChatRequest;
import com.elverix.framework.chat.net.callback.ChatMsgCallback;
import com.elverix.framework.chat.net.state.ChatStateContext;
import com.elverix.framework.http.ServerSetting;
import com.elverix.framework.log.Log2;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The chat connection: one websocket, driven through the state machine. The account is named in
 * the socket url (user_id, user_name, avatar, app); the frames are described in ChatMsgParser.
 */
public class ChatClient {

    /**
     * Passed through ServerSetting.resolve at each use, so a configured server replaces its
     * scheme, host and port.
     */
    private static final String CHAT_URL = "wss://api.example/v1/chat/ws";

    private static ChatClient instance;

    private final ChatReceiver receiver = new ChatReceiver();
    private final ChatSocket socket;
    private final ChatStateContext stateContext;
    /**
     * Chat ids joined on this account, in join order; a repeated openChat keeps one entry, and
     * rejoinChats replays them in that order.
     */
    private final Set<String> openChats = new LinkedHashSet<>();

    public static synchronized ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    private ChatClient() {
        // The socket starts on the bare url; connect swaps in the url carrying the account's query
        // before the first open.
        socket = new ChatSocket(URI.create(ServerSetting.resolve(CHAT_URL)));
        // The sender is attached before the state context receives it, so the context's writes
        // reach this socket and ack timeouts are dispatched to this receiver.
        ChatSender.getInstance().attach(socket, receiver);
        stateContext = new ChatStateContext(ChatSender.getInstance(), receiver, socket);
    }

    /**
     * Connects as the config's account. Another account (or server) than the socket's closes the
     * connection first, so the socket reopens under the new url.
     */
    public void connect(ChatConfig config) {
        // Example: userId 7, name "ann", no avatar and appId 3 give
        // ...?user_id=7&user_name=ann&avatar=&app=3, because a null avatar becomes an empty
        // parameter.
        URI uri = URI.create(Uri.parse(ServerSetting.resolve(CHAT_URL)).buildUpon()
                .appendQueryParameter("user_id", String.valueOf(config.userId))
                .appendQueryParameter("user_name", config.userName)
                .appendQueryParameter("avatar", config.avatarUrl == null ? "" : config.avatarUrl)
                .appendQueryParameter("app", String.valueOf(config.appId)).build().toString());
        // Read before the config is replaced: a first connect has no earlier connection to close.
        boolean started = ChatConfigHolder.config != null;
        ChatConfigHolder.config = config;
        // Equal urls mean the same account and server, so the socket is not closed and only the
        // state context's connect runs.
        if (!uri.equals(socket.getURI())) {
            if (started) {
                // The old connection is closed before the url changes, so nothing left open
                // belongs to the previous account.
                stateContext.disconnect();
            }
            socket.setUri(uri);
        }
        stateContext.connect();
    }

    /** Signs out: the account's open chats and pull times are forgotten with the connection. */
    public void disconnect() {
        stateContext.disconnect();
        // Locked because rejoinChats may copy the set on the socket-open path at the same time;
        // ChatConfigHolder.config is kept, so the next connect still counts as started.
        synchronized (openChats) {
            openChats.clear();
        }
        UnreadMsgManager.getInstance().clear();
    }

    public void addListener(ChatMsgCallback listener) {
        receiver.addListener(listener);
    }

    /**
     * Returns the token the ack will carry, or -1 when nothing was sent.
     */
    public long sendRequest(ChatRequest request) {
        return stateContext.sendRequest(request);
    }

    /**
     * The id is recorded before the join goes out: if the socket is not ready the frame is
     * dropped, and rejoinChats sends it again once the socket opens.
     */
    public void openChat(String chatId) {
        synchronized (openChats) {
            openChats.add(chatId);
        }
        send(ChatMsgParser.control(ChatMsgParser.TYPE_JOIN, chatId, 0));
    }

    public void closeChat(String chatId) {
        synchronized (openChats) {
            openChats.remove(chatId);
        }
        // Also drops the chat's pull time, so requestAllUnread no longer asks for this chat.
        UnreadMsgManager.getInstance().remove(chatId);
        send(ChatMsgParser.control(ChatMsgParser.TYPE_LEAVE, chatId, 0));
    }

    public void updateUserInfo(String userName, String headUrl) {
        ChatConfig config = ChatConfigHolder.config;
        if (config == null) {
            return;
        }
        // The shared config is edited in place, so later frames carry the new name and avatar
        // through fillSender; the socket url keeps the old values until connect builds a new one.
        config.userName = userName;
        config.avatarUrl = headUrl;
        send(ChatMsgParser.control(ChatMsgParser.TYPE_USER_UPDATE, null, 0));
    }

    /**
     * Called from ChatSender.onReset when the socket opens; the set is copied under the lock so
     * the sends run without holding it.
     */
    void rejoinChats() {
        List<String> chats;
        synchronized (openChats) {
            chats = new ArrayList<>(openChats);
        }
        for (String chatId : chats) {
            send(ChatMsgParser.control(ChatMsgParser.TYPE_JOIN, chatId, 0));
        }
    }

    /** A control frame; dropped unless the socket is ready (joins and pulls are repeated on open). */
    void send(ChatMsgBean bean) {
        stateContext.dispatchMsg(bean);
    }

    /**
     * Frames other than pull results, pushes and acks, such as the server's join and leave
     * replies, are ignored here.
     */
    private void onText(String text) {
        try {
            JSONObject json = new JSONObject(text);
            int type = json.optInt("communication_type");
            String chatId = json.optString("chat_id");
            if (type == ChatMsgParser.TYPE_PULL_RESULT) {
                // A pull result only moves the chat's times and goes to the unread listener, not
                // to the message listeners.
                UnreadMsgManager.getInstance().onPullResult(chatId,
                        ChatMsgParser.parseList(json.optJSONArray("messages")));
            } else if (type == ChatMsgParser.TYPE_PUSH || type == ChatMsgParser.TYPE_ACK) {
                ChatMsgBean bean = ChatMsgParser.parse(json);
                // Raises the chat's pull time to this message, so a pull after a reconnect starts
                // from it.
                UnreadMsgManager.getInstance().touch(chatId, bean.mMessageTime);
                receiver.dispatch(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ChatSocket extends WebSocketClient {

        ChatSocket(URI uri) {
            super(uri);
        }

        void setUri(URI uri) {
            // Sets WebSocketClient's own uri field, the address the library connects to.
            this.uri = uri;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            // Open and close are only reported to the state context.
            stateContext.onSocketOpen();
        }

        @Override
        public void onMessage(String message) {
            onText(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            stateContext.onSocketClose();
        }

        @Override
        public void onError(Exception ex) {
            // Errors are only logged; the state context is not told here.
            Log2.log("ChatClient", "socket error " + ex);
        }
    }
}

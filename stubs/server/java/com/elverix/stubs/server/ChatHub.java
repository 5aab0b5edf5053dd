// Replacement for the app's chat server, websocket side (/v1/chat/ws): part of the local replacement server.
package com.elverix.stubs.server;

import io.undertow.websockets.WebSocketConnectionCallback;
import io.undertow.websockets.core.AbstractReceiveListener;
import io.undertow.websockets.core.BufferedTextMessage;
import io.undertow.websockets.core.WebSocketChannel;
import io.undertow.websockets.core.WebSockets;
import io.undertow.websockets.spi.WebSocketHttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat socket. A client connects with ?user_id=&user_name=&avatar=&app= and sends ChatMsgBean
 * JSON frames; communication_type: 1 send (acked to the sender as 4 with token, message_id,
 * message_time; pushed to the chat's other members as 2 and kept in the history), 3 own name/avatar
 * changed (sender), 5 join chat_id and 6 leave it (both answered with the same type; the members are
 * ServerState's, which getchatinfo lists), 7 messages of
 * chat_id after message_time (joins too), answered {"communication_type":8,"chat_id":..,"messages":[..]}
 * newest first.
 */
public class ChatHub implements WebSocketConnectionCallback {

    private final Map<WebSocketChannel, JSONObject> users = new HashMap<>();
    // the server's state, whose group members the socket's joins and leaves change
    volatile ServerState state;
    private final Map<String, List<JSONObject>> history = new HashMap<>();
    private long lastTime;
    private int lastId;

    @Override
    public void onConnect(WebSocketHttpExchange exchange, WebSocketChannel channel) {
        Map<String, List<String>> params = exchange.getRequestParameters();
        try {
            JSONObject user = new JSONObject();
            user.put("sender_id", Integer.parseInt(param(params, "user_id", "0")));
            user.put("sender_name", param(params, "user_name", ""));
            user.put("sender_thumbnail", param(params, "avatar", ""));
            synchronized (this) {
                users.put(channel, user);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        channel.getReceiveSetter().set(new AbstractReceiveListener() {
            @Override
            protected void onFullTextMessage(WebSocketChannel ch, BufferedTextMessage message) {
                try {
                    onFrame(ch, new JSONObject(message.getData()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        channel.addCloseTask(ch -> {
            synchronized (ChatHub.this) {
                users.remove(ch);
            }
        });
        channel.resumeReceives();
    }

    private static String param(Map<String, List<String>> params, String name, String fallback) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? fallback : values.get(0);
    }

    private synchronized void onFrame(WebSocketChannel channel, JSONObject frame) throws JSONException {
        JSONObject user = users.get(channel);
        int userId = user.getInt("sender_id");
        String chatId = frame.optString("chat_id");
        int type = frame.optInt("communication_type");
        switch (type) {
            case 1: {
                state.setMember(chatId, userId, true);
                lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
                frame.put("message_id", String.valueOf(++lastId));
                frame.put("message_time", lastTime);
                frame.put("sender", new JSONObject(user.toString()));
                frame.put("communication_type", 2);
                List<JSONObject> messages = history.get(chatId);
                if (messages == null) {
                    history.put(chatId, messages = new ArrayList<>());
                }
                messages.add(frame);
                JSONObject ack = new JSONObject().put("communication_type", 4).put("chat_id", chatId)
                        .put("token", frame.optLong("token")).put("message_id", frame.getString("message_id"))
                        .put("message_time", lastTime).put("message_type", frame.optInt("message_type"));
                WebSockets.sendText(ack.toString(), channel, null);
                for (Map.Entry<WebSocketChannel, JSONObject> entry : users.entrySet()) {
                    int memberId = entry.getValue().getInt("sender_id");
                    if (memberId != userId && state.isMember(chatId, memberId)) {
                        WebSockets.sendText(frame.toString(), entry.getKey(), null);
                    }
                }
                break;
            }
            case 3: {
                JSONObject sender = frame.optJSONObject("sender");
                if (sender != null) {
                    user.put("sender_name", sender.optString("sender_name"));
                    user.put("sender_thumbnail", sender.optString("sender_thumbnail"));
                }
                break;
            }
            case 5:
            case 6: {
                state.setMember(chatId, userId, type == 5);
                JSONObject answer = new JSONObject().put("communication_type", type).put("chat_id", chatId);
                WebSockets.sendText(answer.toString(), channel, null);
                break;
            }
            case 7: {
                state.setMember(chatId, userId, true);
                long since = frame.optLong("message_time");
                JSONArray newer = new JSONArray();
                List<JSONObject> messages = history.get(chatId);
                for (int i = messages == null ? -1 : messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getLong("message_time") > since) {
                        newer.put(messages.get(i));
                    }
                }
                JSONObject answer = new JSONObject().put("communication_type", 8).put("chat_id", chatId)
                        .put("messages", newer);
                WebSockets.sendText(answer.toString(), channel, null);
                break;
            }
        }
    }
}

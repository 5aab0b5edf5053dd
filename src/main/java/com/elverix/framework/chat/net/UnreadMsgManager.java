/*
 * Tracks the newest message time seen for each chat and turns it into pull frames. Times rise
 * through touch as pushes, acks, pull results and addUnreadMap arrive. requestAllUnread pulls
 * every tracked chat, and each pull result is posted to the single listener. Every access to the
 * time map locks this instance, and pulls are sent after the lock is released.
 */
package com.elverix.framework.chat.net;

import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.framework.chat.net.callback.ChatMsgMapCallback;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, per chat id, the time of the newest message known here, asks the server for the messages
 * after it, and hands each answer to the listener on the main thread keyed by the chat id.
 */
public class UnreadMsgManager {

    private static final UnreadMsgManager instance = new UnreadMsgManager();

    /**
     * Chat id to newest known message time; touch only raises an entry, and remove and clear drop
     * entries.
     */
    private final Map<String, Long> lastTimes = new HashMap<>();
    /**
     * Put on every pull frame in place of the config's app id; 0 until setAppId is called.
     */
    private int appId;
    private ChatMsgMapCallback listener;

    public static UnreadMsgManager getInstance() {
        return instance;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setListener(ChatMsgMapCallback listener) {
        this.listener = listener;
    }

    /** Merges chat ids and their last known times; a later time wins. */
    public synchronized void addUnreadMap(Map<String, Long> map) {
        for (Map.Entry<String, Long> entry : map.entrySet()) {
            // A null time counts as 0, which adds the chat without raising a known time; touch
            // re-enters this instance's lock.
            touch(entry.getKey(), entry.getValue() == null ? 0 : entry.getValue());
        }
    }

    public void requestAllUnread() {
        Map<String, Long> times;
        synchronized (this) {
            // Copied under the lock so the pulls, which go to the socket, run without holding it.
            times = new HashMap<>(lastTimes);
        }
        for (Map.Entry<String, Long> entry : times.entrySet()) {
            pull(entry.getKey(), entry.getValue());
        }
    }

    /** key is "chatId_sinceTime". */
    public void requestHistory(String key) {
        // Splitting at the last underscore keeps ids with underscores: "room_a_1500" gives chat
        // "room_a" since 1500. A key with no underscore or a non-numeric tail throws.
        int split = key.lastIndexOf('_');
        String chatId = key.substring(0, split);
        long since = Long.parseLong(key.substring(split + 1));
        touch(chatId, since);
        // The pull uses the given time even when a later one is already known, so older messages
        // can be asked for.
        pull(chatId, since);
    }

    synchronized void touch(String chatId, long time) {
        Long last = lastTimes.get(chatId);
        // Equal or older times leave the entry unchanged.
        if (last == null || last < time) {
            lastTimes.put(chatId, time);
        }
    }

    synchronized void remove(String chatId) {
        lastTimes.remove(chatId);
    }

    synchronized void clear() {
        lastTimes.clear();
    }

    void onPullResult(String chatId, List<ChatMsgBean> messages) {
        for (ChatMsgBean bean : messages) {
            // Moving the time to the newest pulled message makes the next pull start after it; an
            // empty list leaves the time as it is but is still posted.
            touch(chatId, bean.mMessageTime);
        }
        final Map<String, List<ChatMsgBean>> map = Collections.singletonMap(chatId, messages);
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs, so one set in the meantime still
                // receives the result; with none, the result is dropped.
                if (listener != null) {
                    listener.onChatMsgMap(map);
                }
            }
        });
    }

    private void pull(String chatId, long since) {
        ChatMsgBean bean = ChatMsgParser.control(ChatMsgParser.TYPE_PULL, chatId, since);
        // Overwrites the app id that fillSender took from the config.
        bean.mApp = appId;
        ChatClient.getInstance().send(bean);
    }
}

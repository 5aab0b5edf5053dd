/*
 * Gives the app one entry point to the chat layer: login state, cached users, starting a
 * one-to-one chat, and fan-out of session and unread events. Most calls are forwarded to the
 * singleton com.elverix.framework.chat.ChatManager or to ChatFriendCache. Listeners register here,
 * and each notify method posts a loop over the listener list through ThreadUtils. Listeners are
 * therefore called when that posted task runs, not inside the notify call.
 */
package com.elverix.framework.chat.listener;

import android.content.Context;

import com.elverix.framework.R;
import com.elverix.framework.chat.ChatFriendCache;
import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.db.bean.ChatSession;
import com.elverix.framework.chat.db.bean.ChatUser;
import com.elverix.framework.chat.net.ChatClient;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Front over com.elverix.framework.chat.ChatManager, written with the full package because both
 * classes share the simple name ChatManager. It also keeps the session and unread listener lists.
 */
public class ChatManager {

    /**
     * Listeners are kept in registration order. A listener added twice is called twice, and remove
     * drops only its first occurrence.
     */
    private List<ChatSessionListener> sessionListeners;
    private List<UnreadListener> unreadListeners;

    private static ChatManager instance;

    private ChatManager() {
        sessionListeners = new ArrayList<>();
        unreadListeners = new ArrayList<>();
    }

    /**
     * This is a lazy holder singleton: InstanceHolder builds the instance on first use, and this
     * field caches it.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            instance = InstanceHolder.INSTANCE;
        }
        return instance;
    }

    public void init(Context context, ChatQuery query) {
        com.elverix.framework.chat.ChatManager.getInstance().setup(context, query);
    }

    /**
     * Being logged in means only that the inner manager has a non-null config.
     */
    public boolean isLoggedIn() {
        return com.elverix.framework.chat.ChatManager.getInstance().getConfig() != null;
    }

    /**
     * Returns an empty string, never null, when the user id is not in ChatFriendCache.
     */
    public String getChatIdByUser(int userId) {
        ChatUser user = getUser(userId);
        if (user != null) {
            return user.getChatId();
        }
        return "";
    }

    public ChatUser getUser(int userId) {
        return ChatFriendCache.getInstance().getUser(userId);
    }

    /**
     * Precondition: the inner manager's config must be non-null (see isLoggedIn), because its user
     * id is read for both the session and the message. The user is cached as a friend, and a
     * session with chat type 1 is added whose last message is the formatted first-chat tip. Then a
     * message with view type 6 carrying the same text is written straight to the database.
     */
    public void startChatWithUser(Context context, ChatUser user, String chatId) {
        ChatFriendCache.getInstance().addFriend(user);
        ChatSession session = new ChatSession();
        session.setChatType(1);
        session.setUserId(com.elverix.framework.chat.ChatManager.getInstance().getConfig().getUserId());
        session.setIcon(user.getHeadUrl());
        session.setChatId(chatId);
        session.setName(user.getUserName());
        session.setModifyTime(System.currentTimeMillis());
        String content = String.format(context.getResources()
                .getString(R.string.chat_friend_first_tips), user.getUserName());
        session.setLastMsgType(-1);
        session.setLastMsgContent(content);
        session.setLastMsgTime(System.currentTimeMillis());
        session.setLastMsgUserName("");
        com.elverix.framework.chat.ChatManager.getInstance().addSession(session);

        ChatMessage message = new ChatMessage();
        message.setViewType(6);
        message.setContent(content);
        message.setChatId(chatId);
        message.setTime(System.currentTimeMillis());
        message.setSenderId(com.elverix.framework.chat.ChatManager.getInstance().getConfig().getUserId());
        message.setUserId(com.elverix.framework.chat.ChatManager.getInstance().getConfig().getUserId());
        // Dividing nanoTime by 1,000,000 gives a millisecond count from a monotonic clock, so
        // 5,000,000,000 ns becomes 5000. It is not wall-clock time like the setTime value above.
        message.setMsgLocalId(System.nanoTime() / 1000000);
        DbManager.getInstance().insertMessage(message);

    }

    public boolean hasSession(String chatId) {
        return com.elverix.framework.chat.ChatManager.getInstance().hasSession(chatId);
    }

    /**
     * With loadData true, registering also asks the inner manager to load sessions, so a caller
     * can register and request data in one call.
     */
    public void addSessionListener(ChatSessionListener listener, boolean loadData) {
        sessionListeners.add(listener);
        if (loadData) {
            com.elverix.framework.chat.ChatManager.getInstance().loadSessions();
        }
    }

    public void removeSessionListener(ChatSessionListener listener) {
        sessionListeners.remove(listener);
    }

    public void addUnreadListener(UnreadListener listener) {
        unreadListeners.add(listener);
    }

    public void removeUnreadListener(UnreadListener listener) {
        unreadListeners.remove(listener);
    }

    /**
     * The count is captured by the posted runnable, and it reaches the listeners registered at the
     * moment the runnable runs.
     */
    public void notifyUnreadChanged(int unreadCount) {
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                for (UnreadListener listener : unreadListeners) {
                    listener.onUnreadChanged(unreadCount);
                }
            }
        });
    }

    /**
     * Disconnects the client and clears cached sessions and friends on a posted task. Registered
     * listeners stay registered.
     */
    public void release() {
        ThreadUtils.post(3, new Runnable() {
            @Override
            public void run() {

                ChatClient.getInstance().disconnect();
                com.elverix.framework.chat.ChatManager.getInstance().clearSessions();
                ChatFriendCache.getInstance().clearFriends();
            }
        });
    }

    public void notifySessionChanged(final ChatSession session) {
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                for (ChatSessionListener listener : sessionListeners) {
                    listener.onSessionChanged(session);
                }
            }
        });
    }

    public void notifySessionInserted(final ChatSession session) {
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                for (ChatSessionListener listener : sessionListeners) {
                    listener.onSessionInserted(session);
                }
            }
        });
    }

    public void notifySessionDeleted(final ChatSession session) {
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                for (ChatSessionListener listener : sessionListeners) {
                    listener.onSessionDeleted(session);
                }
            }
        });
    }

    /**
     * Unlike the other notify methods, this post passes 200l as an extra argument to
     * ThreadUtils.post.
     */
    public void notifySessionsLoaded(final List<ChatSession> sessions) {
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                for (ChatSessionListener listener : sessionListeners) {
                    listener.onSessionsLoaded(sessions);
                }
            }
        }, 200l);
    }

    public void notifyError(final Exception exception) {
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                for (ChatSessionListener listener : sessionListeners) {
                    listener.onError(exception);
                }
            }
        });
    }

    public void updateChatId(String oldChatId, String newChatId) {
        com.elverix.framework.chat.ChatManager.getInstance().updateSelfInfo(oldChatId, newChatId);
    }

    public void saveUser(ChatUser user) {
        ChatFriendCache.getInstance().updateFriend(user);
    }

    /**
     * Sessions go to the inner manager's onSessionsLoaded before the users are added to the friend
     * cache.
     */
    public void saveSessionsAndUsers(List<ChatSession> sessionList, List<ChatUser> userList) {
        com.elverix.framework.chat.ChatManager.getInstance().onSessionsLoaded(sessionList);
        ChatFriendCache.getInstance().addFriends(userList);
    }

    /**
     * Class initialisation happens once, on the first access from getInstance, so only one
     * instance is created.
     */
    private static class InstanceHolder {
        public static ChatManager INSTANCE = new ChatManager();
    }

}

/*
 * Keeps an in-memory, process-wide record of the current user's friends, indexed both by numeric
 * user id and by chat id, and writes additions to the database through DbManager. Entries arrive
 * from loadUsers (an asynchronous database query), addFriend or addFriends, and each path marks
 * the user as a friend before caching it. updateFriend always persists the given user. For a
 * friend already cached whose name or avatar changed, it also pushes the change into the matching
 * session and tells session listeners.
 */
package com.elverix.framework.chat;

import android.text.TextUtils;

import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatSession;
import com.elverix.framework.chat.db.bean.ChatUser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ChatFriendCache {
    /**
     * Keyed by the user id cast to int. Holds the same ChatUser objects that were marked as
     * friends, so changes made to them here are visible to callers that hold them.
     */
    private HashMap<Integer, ChatUser> friendsById = new HashMap<>();
    /**
     * Chat ids of cached friends, used only by isFriend. clearFriends empties it together with
     * friendsById.
     */
    private HashSet<String> friendChatIds = new HashSet<>();

    /**
     * Holder idiom: the single instance is created when getInstance first touches this class.
     */
    private static class InstanceHolder {
        public static ChatFriendCache instance = new ChatFriendCache();
    }

    private ChatFriendCache() {
    }

    public static ChatFriendCache getInstance() {
        return InstanceHolder.instance;
    }

    public ChatUser getUser(int userId) {
        return friendsById.get(userId);
    }

    public void addFriend(ChatUser friend) {
        friend.setIsFriend(true);
        friendsById.put((int) friend.getUserId(), friend);
        friendChatIds.add(friend.getChatId());

        DbManager.getInstance().insertUser(friend);
    }

    public void updateFriend(ChatUser friend) {
        DbManager.getInstance().insertUser(friend);

        // Only friends already in the cache get the session update below. Other users are only
        // persisted above.
        if (!friendsById.containsKey((int) friend.getUserId())) {
            return;
        }

        if (ChatManager.getInstance().getConfig() == null) {
            return;
        }

        ChatUser user = friendsById.get((int) friend.getUserId());
        // TextUtils.equals treats two nulls as equal, so an unchanged name and avatar end here
        // with no session write or notification.
        if (TextUtils.equals(friend.getUserName(), user.getUserName()) && TextUtils.equals(friend.getHeadUrl(), user.getHeadUrl())) {
            return;
        }

        //先更新session中的用户名
        String chatId = user.getChatId();
        // Mutates the cached object, so later getUser calls return the new profile.
        user.setUserName(friend.getUserName());
        user.setHeadUrl(friend.getHeadUrl());
        int userId = ChatManager.getInstance().getConfig().getUserId();
        DbManager.getInstance().updateSessionUser(chatId, userId, friend);

        // Only a session that ChatManager already holds in memory is renamed and announced. If
        // none is loaded, only the database copy changes.
        ChatSession session = ChatManager.getInstance().getSession(chatId);
        if (session != null) {
            session.setName(friend.getUserName());
            session.setIcon(friend.getHeadUrl());

            com.elverix.framework.chat.listener.ChatManager.getInstance().notifySessionChanged(session);
        }
    }

    public boolean isFriend(String chatId) {
        return friendChatIds.contains(chatId);
    }

    public void loadUsers() {
        // The query completes asynchronously. Results merge into the cache without clearing it
        // first, and a failed query leaves the cache as it was.
        DbManager.getInstance().queryFriends(new DbManager.ListCallback<ChatUser>() {
            @Override
            public void onSuccess(List<ChatUser> data, Object extra) {
                putFriends(data);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void clearFriends() {
        friendsById.clear();
        friendChatIds.clear();
    }

    /**
     * A null list is ignored. Like addFriend, entries are marked as friends.
     */
    public void addFriends(List<ChatUser> friends) {
        if (friends == null) {
            return;
        }

        putFriends(friends);

        DbManager.getInstance().insertUsers(friends);
    }

    /**
     * Shared by loadUsers and addFriends. A later entry with the same user id replaces the earlier
     * one in friendsById.
     */
    private void putFriends(List<ChatUser> friends) {
        for (ChatUser friend : friends) {
            friend.setIsFriend(true);
            friendsById.put((int) friend.getUserId(), friend);
            friendChatIds.add(friend.getChatId());
        }
    }
}

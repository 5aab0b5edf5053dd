/*
 * Coordinates one logged-in chat account: it opens a per-user database, connects the network
 * client, keeps sessions in memory, and routes outgoing and incoming messages. setup must run
 * first, because it sets chatAccount, which getConfig and most session methods depend on. Outgoing
 * text, and media whose content already holds an uploaded address, go straight to ChatClient; the
 * returned token waits in pendingMessages until onChatMsg sees an ACK or a failure. Media without
 * content goes through UploadManager first and is parked in uploadingMessages by local id until
 * onUploadSuccess or onUploadFailed resumes it. Incoming batches from UnreadMsgManager and live
 * pushes are converted by toChatMessage, stored, reflected in the session summary and passed to
 * per-chat MessageListeners.
 */
package com.elverix.framework.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.db.bean.ChatSession;
import com.elverix.framework.chat.db.bean.ChatUser;
import com.elverix.framework.chat.db.bean.SessionTime;
import com.elverix.framework.chat.listener.ChatQuery;
import com.elverix.framework.chat.net.ChatClient;
import com.elverix.framework.chat.net.ChatMsgParser;
import com.elverix.framework.chat.net.UnreadMsgManager;
import com.elverix.framework.chat.net.callback.ChatMsgCallback;
import com.elverix.framework.chat.net.callback.ChatMsgMapCallback;
import com.elverix.framework.chat.net.bean.ChatConfig;
import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.framework.chat.net.bean.ChatRequest;
import com.elverix.framework.chat.net.bean.ChatSendImgRequest;
import com.elverix.framework.chat.net.bean.ChatSendTextRequest;
import com.elverix.framework.chat.net.bean.ChatStaticImgBean;
import com.elverix.framework.chat.net.bean.ChatVideoMsgBean;
import com.elverix.framework.chat.net.bean.VideoMsgInput;
import com.elverix.framework.chat.ui.session.holder.MessageTypeResolver;
import com.elverix.framework.chat.upload.UploadCallback;
import com.elverix.framework.chat.upload.UploadManager;
import com.elverix.framework.chat.upload.UploadTask;
import com.elverix.framework.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatManager implements UploadCallback, ChatMsgCallback {

    /**
     * Null until setup succeeds, and null again after clearSessions. setup compares its user id to
     * skip initialising the same account twice.
     */
    private ChatQuery chatAccount;
    /**
     * Listeners per chat id. A chat may have several, and they are called in the order they were
     * added.
     */
    private HashMap<String, List<MessageListener>> chatListeners = new HashMap<>();
    private ChatConfig netConfig;
    /**
     * Told about each message that fails after an upload failure.
     */
    private List<SendFailListener> sendFailListeners = new ArrayList<>(3);

    /**
     * Per-chat observer. onMessageUpdated gets every live event from onChatMsg, with the converted
     * message or null when no case matched or no pending entry was found. onMessagesSaved gets a
     * batch from the unread callback after it is stored.
     */
    public interface MessageListener {
        void onMessageUpdated(ChatMsgBean chatMsgBean, ChatMessage message);

        void onMessagesSaved(List<ChatMessage> messages);
    }

    /**
     * Copied from netConfig.userId in setup. Used as the owning account id when messages are
     * converted and sessions are stamped.
     */
    private int chatUserId;
    /**
     * Maps the token returned by ChatClient.sendRequest to the message awaiting a reply. An ACK
     * removes the entry; a failure only marks the message and leaves the entry in place.
     */
    private HashMap<Long, ChatMessage> pendingMessages = new HashMap<>();

    /**
     * Messages whose media is still uploading, keyed by local message id, which is also the
     * UploadTask's local id.
     */
    private HashMap<Long, ChatMessage> uploadingMessages = new HashMap<>();

    /**
     * Session cache keyed by chat id, filled by loadSessions, addSession and updateSession.
     */
    private HashMap<String, ChatSession> chatSessions = new HashMap<>();
    /**
     * The chat currently on screen. Messages for it are stored as not new, and its session unread
     * count is forced to 0.
     */
    private String currentChatId;

    private static class InstanceHolder {
        public static ChatManager instance = new ChatManager();
    }

    /**
     * Registers as the upload callback as soon as the singleton exists, before setup has run.
     */
    private ChatManager() {
        UploadManager.getInstance().setCallback(this);
    }

    public static ChatManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Requires a positive user id; anything else returns without changes. A repeat call with the
     * same user id is a no-op, while a different id runs the full initialisation again.
     */
    public void setup(Context context, ChatQuery chatAccount) {
        if (chatAccount == null || chatAccount.getUserId() <= 0) {
            return;
        }

        if (this.chatAccount != null) {
            if (this.chatAccount.getUserId() == chatAccount.getUserId()) {
                return;
            }
        }

        // The database must be open before saveCurrentUser writes the account's own user row.
        String dbName = getDbName(context, chatAccount.getUserId());
        DbManager.getInstance().openDatabase(context, dbName);

        this.chatAccount = chatAccount;

        // Relies on chatAccount being set on the line above, since getConfig returns it.
        saveCurrentUser();

        netConfig = new ChatConfig();
        netConfig.context = context.getApplicationContext();
        netConfig.appId = chatAccount.getAppId();
        netConfig.userId = chatAccount.getUserId();
        netConfig.userName = chatAccount.getUserName();
        netConfig.avatarUrl = chatAccount.getAvatarUrl();
        // Fallback name built from the user id, e.g. user id 42 gives "Guest 42".
        if (TextUtils.isEmpty(netConfig.userName)) {
            netConfig.userName = "Guest " + netConfig.userId;
        }

        // Every chat id from the account is registered with UnreadMsgManager with a last time of
        // 0.
        Map<String, Long> sessionTimeMap = new HashMap<>();
        if (chatAccount.getChatIds() != null) {
            for (String chatId : chatAccount.getChatIds()) {
                sessionTimeMap.put(chatId, 0L);
            }
        }

        // Set before the callback below is created, because the callback compares sender ids
        // against chatUserId.
        chatUserId = netConfig.userId;

        //直接监听消息返回，储存到相应的session中
        ChatMsgMapCallback callback = new ChatMsgMapCallback() {
            @Override
            public void onChatMsgMap(Map<String, List<ChatMsgBean>> configMsgMap) {
                // Each entry is one chat id with its message list. Null or empty lists are
                // skipped, so no session, database write or listener is touched for them.
                for (Map.Entry<String, List<ChatMsgBean>> entry : configMsgMap.entrySet()) {

                    List<ChatMsgBean> messageList = entry.getValue();
                    if (messageList == null) {
                        continue;
                    }
                    if (messageList.size() <= 0) {
                        continue;
                    }

                    List<ChatMessage> msgList = new ArrayList<>();
                    List<ChatMessage> pubChatList = new ArrayList<>();

                    // Messages from this account go to pubChatList and are written with
                    // replaceMessages. All others are inserted and counted as unread.
                    for (ChatMsgBean msgBean : messageList) {
                        ChatMessage chatMessage = toChatMessage(chatUserId, msgBean);
                        if (msgBean.mSender.mSenderId == chatUserId) {  //自己发消息
                            pubChatList.add(chatMessage);
                        } else {
                            msgList.add(chatMessage);
                        }
                    }
                    // The session takes the first list entry as its last message and the count of
                    // others' messages as unread. For example, 3 incoming and 2 own messages give
                    // an unread count of 3, or 0 if that chat is open. A batch of only own
                    // messages leaves the session unchanged.
                    if (msgList.size() > 0) {
                        ChatMessage lastChatMessage = msgList.get(0);
                        ChatManager.getInstance().updateSession(msgList.size(), lastChatMessage);
                    }

                    DbManager.getInstance().insertMessages(msgList);
                    DbManager.getInstance().replaceMessages(pubChatList);

                    // Listeners receive only the others' messages, and are called even when that
                    // list is empty.
                    notifyListeners(entry.getKey(), msgList);
                }
            }
        };
        UnreadMsgManager.getInstance().setAppId(chatAccount.getAppId());
        UnreadMsgManager.getInstance().addUnreadMap(sessionTimeMap);
        UnreadMsgManager.getInstance().setListener(callback);

        // Friends load asynchronously from the database that was just opened.
        ChatFriendCache.getInstance().loadUsers();

        // The connection starts last, after the database, unread manager and friend cache are
        // prepared.
        startNet(netConfig);
    }

    /**
     * Picks the database file name. The first user seen on the device is saved in preferences and
     * keeps the default name, and so does that same user later. Any other user gets a prefixed
     * name, e.g. user 42 after user 7 gives "42_message_chat.db".
     */
    private String getDbName(Context context, int userId) {
        String dbName = "message_chat.db";
        int oldUserId = SpUtils.getInt(context, "chat_user_id", -1);
        if (oldUserId == -1) {
            SpUtils.putInt(context, "chat_user_id", userId);
        } else if (oldUserId == userId) {
            //同一用户沿用默认库名
        } else {
            dbName = userId + "_" + dbName;
        }
        return dbName;
    }


    /**
     * Stores the account's own profile as a user row. It needs chatAccount to be set, because
     * getConfig would otherwise return null.
     */
    private void saveCurrentUser() {
        ChatUser myself = new ChatUser();
        myself.setHeadUrl(getConfig().getAvatarUrl());
        myself.setUserName(getConfig().getUserName());
        myself.setUserId(getConfig().getUserId());
        DbManager.getInstance().insertUser(myself);
    }

    /**
     * Passes each session's stored last time to UnreadMsgManager, then requests all unread
     * messages and reloads sessions. On a query error, the request and the reload still happen,
     * only without the stored times.
     */
    private void loadSessionTimes() {
        DbManager.getInstance().querySessionTimes(netConfig.userId, new DbManager.ListCallback<SessionTime>() {
            @Override
            public void onSuccess(List<SessionTime> data, Object extra) {
                if (data != null) {
                    Map<String, Long> chatIdMap = new HashMap<>();
                    for (SessionTime sessionTime : data) {
                        chatIdMap.put(sessionTime.getChatId(), sessionTime.getLastTime());
                    }
                    UnreadMsgManager.getInstance().addUnreadMap(chatIdMap);
                }
                UnreadMsgManager.getInstance().requestAllUnread();

                loadSessions();
            }

            @Override
            public void onError(Exception e) {
                UnreadMsgManager.getInstance().requestAllUnread();

                loadSessions();
            }
        });
    }

    /**
     * Affects only messages converted and sessions updated after this call.
     */
    public void setCurrentChatId(String currentChatId) {
        this.currentChatId = currentChatId;
    }

    public ChatQuery getConfig() {
        return chatAccount;
    }

    /**
     * Returns silently before setup. Otherwise it merges stored sessions into the cache, replacing
     * entries with the same chat id and keeping the rest, then notifies the ChatManager in the
     * listener package.
     */
    public void loadSessions() {
        ChatQuery query = ChatManager.getInstance().getConfig();
        if (query == null) {
            return;
        }
        final int userId = query.getUserId();
        DbManager.getInstance().querySessions(userId, new DbManager.ListCallback<ChatSession>() {
            @Override
            public void onSuccess(List<ChatSession> data, Object extra) {
                for (ChatSession session : data) {
                    chatSessions.put(session.getChatId(), session);
                }

                com.elverix.framework.chat.listener.ChatManager.getInstance().notifySessionsLoaded(data);

            }

            @Override
            public void onError(Exception e) {
                com.elverix.framework.chat.listener.ChatManager.getInstance().notifyError(e);
            }
        });
    }

    /**
     * Chooses by message type. Types 0 and 1 go out as text. Types 2 (image) and 4 (video) are
     * either sent directly or uploaded first. Any other type is only stored locally. The message
     * is inserted into the database in every branch.
     */
    public void sendMessage(ChatMessage message) {
        if (message.getType() == 0 || message.getType() == 1) {  //文本类消息
            ChatSendTextRequest input = new ChatSendTextRequest(message.getContent(), message.getMsgLocalId());
            // The text went into the constructor; the request's content field is then set to the
            // chat id.
            input.content = message.getChatId();
            if (message.getReplyUserId() != 0) {
                input.replyMsg = new ChatMsgBean.ReplyMsg();
                input.replyMsg.mReplyUserId = message.getReplyUserId();
                input.replyMsg.mReplyUserNickName = message.getReplyUserName();
                input.replyMsg.mReplyContent = message.getReplyContent();
                input.replyMsg.mReplyMsgType = message.getReplyMsgType();
            }
            // The returned token is the key that onChatMsg later uses to find this message.
            long token = ChatClient.getInstance().sendRequest(input);
            pendingMessages.put(token, message);

            DbManager.getInstance().insertMessage(message);
        } else if (message.getType() == 2 || message.getType() == 4) {  //图片或视频消息
            //已经上传的消息，直接发送地址
            if (!TextUtils.isEmpty(message.getContent())) {
                ChatRequest request = null;
                if (message.getType() == 2) {
                    request = new ChatSendImgRequest(message.getOriginDetail(), message.getContent(), message.getWidth(), message.getHeight());
                } else {
                    request = new VideoMsgInput(message.getOriginDetail(), message.getContent(), message.getWidth(), message.getHeight(), message.getDuration());
                }
                // The local id goes into timestamp and the chat id into content, the same fields
                // onUploadSuccess fills.
                request.timestamp = message.getMsgLocalId();
                request.content = message.getChatId();
                long token = ChatClient.getInstance().sendRequest(request);
                pendingMessages.put(token, message);

                DbManager.getInstance().insertMessage(message);
            } else {  //未上传的消息，先上传
                // Parked here until UploadManager calls back with the same local id.
                uploadingMessages.put(message.getMsgLocalId(), message);

                boolean isImage = (message.getType() == 2);
                UploadTask task = new UploadTask();
                task.setChatId(message.getChatId());
                task.setLocalId(message.getMsgLocalId());
                task.setUserId(String.valueOf(message.getUserId()));
                task.setImage(isImage);
                task.setFilePath(message.getExt1());
                task.setDuration(message.getDuration());
                task.setWidth(message.getWidth());
                task.setHeight(message.getHeight());
                task.setDegree(message.degree);
                // A return of -1 from addTask is handled at once as an upload failure.
                if (UploadManager.getInstance().addTask(task) == -1) {
                    onUploadFailed(task);
                }

                com.elverix.framework.chat.listener.ChatManager.getInstance().notifyUnreadChanged(10);

                DbManager.getInstance().insertMessage(message);
            }
        } else {
            DbManager.getInstance().insertMessage(message);
        }
    }

    /**
     * True while a sent message awaits its ACK, and still true after a failure, because failures
     * keep the entry.
     */
    public boolean hasPendingMessage(long token) {
        return pendingMessages.containsKey(token);
    }

    /**
     * When sendRequest returns -1, the method returns without recording, storing or notifying
     * anything.
     */
    public void sendToNet(ChatRequest sendBean, ChatMessage message) {
        long id = ChatClient.getInstance().sendRequest(sendBean);
        if (id == -1) {
            return;
        }
        pendingMessages.put(id, message);

        DbManager.getInstance().insertMessage(message);

        com.elverix.framework.chat.listener.ChatManager.getInstance().notifyUnreadChanged(1);
    }

    /**
     * Null-safe comparison: with no current chat set, only a null chat id matches.
     */
    private boolean isCurrentChat(String chatId) {
        return TextUtils.equals(chatId, currentChatId);
    }

    /**
     * Connects first, then registers this object as the listener for message events.
     */
    private void startNet(ChatConfig builder) {
        ChatClient.getInstance().connect(builder);
        ChatClient.getInstance().addListener(this);
    }

    /**
     * Writes the message as the session's last message, then reads the session back from the
     * database and notifies listeners with that stored copy. A failed read notifies nobody.
     */
    private void saveSession(ChatMessage message) {
        ChatSession session = new ChatSession();
        session.setUserId(getConfig().getUserId());
        session.setChatId(message.getChatId());
        session.setLastMsgContent(message.getContent());
        session.setLastMsgId(message.getMsgId());
        session.setLastMsgTime(message.getTime());
        session.setModifyTime(System.currentTimeMillis());
        // Requires message.getUser() to be set, as toChatMessage does.
        session.setLastMsgUserName(message.getUser().getUserName());
        session.setLastMsgType(message.getType());
        DbManager.getInstance().upsertSession(session);

        DbManager.getInstance().querySession(getConfig().getUserId(), message.getChatId(), new DbManager.ResultCallback<ChatSession>() {
            @Override
            public void onSuccess(ChatSession data) {
                com.elverix.framework.chat.listener.ChatManager.getInstance().notifySessionChanged(data);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Stamps the session with the current account id before upserting. The in-memory cache is not
     * changed.
     */
    public void updateSessionUser(ChatSession session) {
        session.setUserId(chatUserId);
        DbManager.getInstance().upsertSession(session);
    }

    /**
     * Returns before setup. Otherwise it updates the account object, sends the new profile through
     * ChatClient, then rewrites this user's database row through updateUser.
     */
    public void updateSelfInfo(String userName, String headUrl) {
        if (getConfig() == null) {
            return;
        }

        this.getConfig().setUserName(userName);
        this.getConfig().setAvatarUrl(headUrl);

        ChatClient.getInstance().updateUserInfo(userName, headUrl);

        getInstance().updateUser(chatUserId, userName, headUrl);
    }

    /**
     * The list may be null or empty. Any sessions in it are stamped with the account id and saved.
     * loadSessionTimes runs in every case, and it in turn requests unread messages and reloads
     * sessions into memory.
     */
    public void onSessionsLoaded(List<ChatSession> sessions) {
        if (sessions != null && !sessions.isEmpty()) {
            for (ChatSession session : sessions) {
                session.setUserId(chatUserId);
            }

            DbManager.getInstance().saveSessions(chatUserId, sessions);
        }

        loadSessionTimes();
    }

    /**
     * Creates and caches a session for an unseen chat id, then refreshes its last-message fields.
     * The unread count is replaced, not added to: for example, 5 for a chat not on screen stores
     * 5, and the chat on screen always stores 0.
     */
    public void updateSession(int unreadNum, ChatMessage chatMessage) {
        ChatSession session = chatSessions.get(chatMessage.getChatId());
        if (session == null) {
            session = new ChatSession();
            session.setChatId(chatMessage.getChatId());
            chatSessions.put(session.getChatId(), session);
        }


        session.setChatId(chatMessage.getChatId());
        session.setUserId(chatUserId);
        session.setModifyTime(System.currentTimeMillis());
        session.setLastMsgTime(chatMessage.getTime());
        session.setLastMsgContent(chatMessage.getContent());
        session.setLastMsgUserName(chatMessage.getUser().getUserName());
        session.setLastMsgType(chatMessage.getType());
        session.setUnreadNum(isCurrentChat(chatMessage.getChatId()) ? 0 : unreadNum);
        DbManager.getInstance().upsertSession(session);

        com.elverix.framework.chat.listener.ChatManager.getInstance().notifySessionChanged(session);
    }

    /**
     * Builds a ChatMessage owned by userId from a network bean, and also stores the sender as a
     * user row. Own messages get the fixed msgId "myself", while others keep the server id. Media
     * fields are copied only for image and video beans with a non-null detail.
     */
    private ChatMessage toChatMessage(int userId, ChatMsgBean chatMsgBean) {
        ChatMessage chatMessage = new ChatMessage();
        //将chatMsgBean中的数据映射到ChatMessage中
        chatMessage.setTime(chatMsgBean.mMessageTime);
        chatMessage.setContent(chatMsgBean.mMsgContent);

        int viewType = MessageTypeResolver.getViewType(chatMsgBean, userId == chatMsgBean.mSender.mSenderId);
        chatMessage.setViewType(viewType);
        chatMessage.setSenderId(chatMsgBean.mSender.mSenderId);

        chatMessage.setUserId(userId);
        if (chatMsgBean.mSender.mSenderId != userId) {
            chatMessage.setMsgId(chatMsgBean.mMsgId);
        } else {
            chatMessage.setMsgId("myself");
        }

        chatMessage.setChatId(chatMsgBean.mChatId);
        chatMessage.setMsgLocalId(chatMsgBean.mToken);
        // isNew is 0 for the chat on screen and 1 for any other chat.
        chatMessage.setIsNew(isCurrentChat(chatMsgBean.mChatId) ? 0 : 1);
        chatMessage.setType(chatMsgBean.mMsgType);
        if (chatMsgBean instanceof ChatStaticImgBean) {
            ChatStaticImgBean imgMsg = (ChatStaticImgBean) chatMsgBean;
            if (imgMsg.mStaticImgDetail != null) {
                chatMessage.setOriginDetail(imgMsg.mStaticImgDetail.mImgUrl);
                chatMessage.setWidth(imgMsg.mStaticImgDetail.mWidth);
                chatMessage.setHeight(imgMsg.mStaticImgDetail.mHeight);
            }
        } else if (chatMsgBean instanceof ChatVideoMsgBean) {
            ChatVideoMsgBean videoMsgBean = (ChatVideoMsgBean) chatMsgBean;
            if (videoMsgBean.mVideoDetail != null) {
                chatMessage.setOriginDetail(videoMsgBean.mVideoDetail.mVideoUrl);
                chatMessage.height = videoMsgBean.mVideoDetail.mHeight;
                chatMessage.width = videoMsgBean.mVideoDetail.mWidth;
                chatMessage.setDuration(videoMsgBean.mVideoDetail.mDuration);
            }
        }

        if (chatMsgBean.mReplyMsg != null) {
            ChatMsgBean.ReplyMsg replyMsg = chatMsgBean.mReplyMsg;
            chatMessage.setReplyContent(replyMsg.mReplyContent);
            chatMessage.setReplyUserName(replyMsg.mReplyUserNickName);
            chatMessage.setReplyUserId(replyMsg.mReplyUserId);
            chatMessage.setReplyMsgType(replyMsg.mReplyMsgType);
        }

        ChatUser user = new ChatUser();
        user.setHeadUrl(chatMsgBean.mSender.mSenderAvatar);
        user.setUserName(chatMsgBean.mSender.mSenderName);
        user.setUserId(chatMsgBean.mSender.mSenderId);
        chatMessage.setUser(user);

        DbManager.getInstance().insertUser(user);

        return chatMessage;
    }

    /**
     * Creates the per-chat list on first use. Adding the same listener twice makes it fire twice.
     */
    public void addListener(String chatId, MessageListener listener) {
        List<MessageListener> listeners = chatListeners.get(chatId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            chatListeners.put(chatId, listeners);
        }
        listeners.add(listener);
    }

    /**
     * Ignores sessions without a chat id. Otherwise it caches the session, opens the chat on the
     * client, stores and announces it, then requests history with the chat id plus "_0", e.g.
     * "abc" becomes "abc_0".
     */
    public void addSession(ChatSession session) {
        if (TextUtils.isEmpty(session.getChatId())) {
            return;
        }
        chatSessions.put(session.getChatId(), session);

        ChatClient.getInstance().openChat(session.getChatId());
        DbManager.getInstance().insertSession(session);
        com.elverix.framework.chat.listener.ChatManager.getInstance().notifySessionInserted(session);

        UnreadMsgManager.getInstance().requestHistory(session.getChatId() + "_0");
    }

    /**
     * Null is ignored. Otherwise this undoes addSession: it removes the session from the cache,
     * closes the chat, deletes the stored row and announces the deletion.
     */
    public void removeSession(ChatSession session) {
        if (session == null) {
            return;
        }

        chatSessions.remove(session.getChatId());

        ChatClient.getInstance().closeChat(session.getChatId());
        DbManager.getInstance().deleteSession(session);

        com.elverix.framework.chat.listener.ChatManager.getInstance().notifySessionDeleted(session);
    }

    public boolean hasSession(String chatId) {
        return chatSessions.containsKey(chatId);
    }

    public ChatSession getSession(String chatId) {
        return chatSessions.get(chatId);
    }

    /**
     * Matches by identity and removes every occurrence. The per-chat list stays in the map even
     * when it becomes empty.
     */
    public void removeListener(String chatId, MessageListener listener) {
        List<MessageListener> listeners = chatListeners.get(chatId);
        if (listeners == null) {
            return;
        }

        for (Iterator<MessageListener> it = listeners.iterator(); it.hasNext(); ) {
            MessageListener callback = it.next();
            if (callback == listener) {
                it.remove();
            }
        }
    }

    /**
     * A push is converted and stored. An ACK resolves its pending message with the server id and
     * time. Codes 100 and 101 mark the pending message as failed (status 1) without removing it.
     * For every type, including unmatched ones, the listeners for the bean's chat id are called
     * afterwards.
     */
    @Override
    public void onChatMsg(ChatMsgBean chatMsgBean) {
        if (chatMsgBean == null) {
            return;
        }
        ChatMessage message = null;
        switch (chatMsgBean.mCommunicationType) {
            case ChatMsgParser.TYPE_PUSH: {  //收到新消息
                message = toChatMessage(chatUserId, chatMsgBean);

                DbManager.getInstance().insertMessage(message);
                DbManager.getInstance().insertUser(message.getUser());

                // Makes the pushed message the session's last message and notifies listeners with
                // the stored row.
                saveSession(message);

                com.elverix.framework.chat.listener.ChatManager.getInstance().notifyUnreadChanged(12);
                break;
            }
            case ChatMsgParser.TYPE_ACK: {  //发送成功
                // Uses remove, so a repeated ACK for the same token finds nothing and only the
                // notification below runs.
                message = pendingMessages.remove(chatMsgBean.mToken);
                if (message != null) {
                    message.setSendStatus(0);
                    message.setMsgId(chatMsgBean.mMsgId);
                    message.setTime(chatMsgBean.mMessageTime);
                    DbManager.getInstance().updateMessage(message);

                    saveSession(message);
                }
                com.elverix.framework.chat.listener.ChatManager.getInstance().notifyUnreadChanged(9);
                break;
            }

            case 100:
            case 101: {  //发送失败
                // Uses get, not remove, so the failed message stays in pendingMessages under its
                // token.
                message = pendingMessages.get(chatMsgBean.mToken);
                if (message != null) {
                    message.setSendStatus(1);
                    DbManager.getInstance().updateMessage(message);
                }

                com.elverix.framework.chat.listener.ChatManager.getInstance().notifyUnreadChanged(
                        (chatMsgBean.mCommunicationType == 101) ? 14 : 13);
                break;
            }
        }

        List<MessageListener> listenerList = chatListeners.get(chatMsgBean.mChatId);
        if (listenerList != null) {
            for (MessageListener listener : listenerList) {
                listener.onMessageUpdated(chatMsgBean, message);
            }
        }
    }

    /**
     * Used only by the batch callback in setup. A chat without listeners is skipped.
     */
    private void notifyListeners(String chatId, List<ChatMessage> messageList) {
        List<MessageListener> listenerList = chatListeners.get(chatId);
        if (listenerList != null) {
            for (MessageListener listener : listenerList) {
                listener.onMessagesSaved(messageList);
            }
        }
    }


    /**
     * Writes only to the database. The friend cache and the sessions are not changed.
     */
    public void updateUser(int userId, String userName, String headUrl) {
        ChatUser user = new ChatUser();
        user.setUserId(userId);
        user.setUserName(userName);
        user.setHeadUrl(headUrl);
        DbManager.getInstance().updateUser(user);
    }

    /**
     * Clears the in-memory cache and the account; stored sessions are kept.
     */
    public void clearSessions() {
        chatSessions.clear();
        // With chatAccount null, a later setup for the same user runs the full initialisation
        // again.
        chatAccount = null;
    }

    /**
     * Completes a parked media message: url becomes originDetail and imgUrl becomes content.
     * Missing width, height and, for video, duration are filled from the task. The message is then
     * sent through sendToNet with needAck set, and it must still be in uploadingMessages under the
     * task's local id.
     */
    @Override
    public void onUploadSuccess(UploadTask task, String url, String imgUrl) {
        ChatMessage message = uploadingMessages.remove(task.getLocalId());
        message.setContent(imgUrl);
        message.setOriginDetail(url);
        ChatRequest request = null;
        if (task.isImage()) {
            request = new ChatSendImgRequest(url, imgUrl, task.getWidth(), task.getHeight());
        } else {
            request = new VideoMsgInput(url, imgUrl, task.getWidth(), task.getHeight(), task.getDuration());
            if (message.getDuration() <= 0) {
                message.setDuration(task.getDuration());
            }
        }
        if (message.getWidth() <= 0) {
            message.setWidth(task.getWidth());
        }
        if (message.getHeight() <= 0) {
            message.setHeight(task.getHeight());
        }

        request.content = message.getChatId();
        request.index = message.getUserId();
        request.timestamp = message.getMsgLocalId();
        request.needAck = true;
        sendToNet(request, message);
        com.elverix.framework.chat.listener.ChatManager.getInstance().notifyUnreadChanged(11);
    }

    /**
     * An unknown local id is ignored. Otherwise the message is removed from the parked set, marked
     * with status 1, updated in the database, and passed to the send-fail listeners in the order
     * they were added.
     */
    @Override
    public void onUploadFailed(UploadTask task) {
        Log.i("ChatManager", "onUploadFail send msg ");
        ChatMessage message = uploadingMessages.remove(task.getLocalId());
        if (message == null) {
            return;
        }

        message.setSendStatus(1);
        DbManager.getInstance().updateMessage(message);
        for (SendFailListener listener : sendFailListeners) {
            listener.onSendFailed(message);
        }
    }

    public void addSendFailListener(SendFailListener listener) {
        sendFailListeners.add(listener);
    }

    /**
     * Relies on List.remove, so only the first equal entry is dropped.
     */
    public void removeSendFailListener(SendFailListener listener) {
        sendFailListeners.remove(listener);
    }
}

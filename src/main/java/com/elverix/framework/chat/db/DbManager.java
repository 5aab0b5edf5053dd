/*
 * Persists chat messages, sessions, users and groups in a greenDAO SQLite store, running every
 * database step on one background thread. Each public method posts a Runnable to that thread's
 * handler, so operations run one at a time in the order they were called, and openDatabase must be
 * posted before any of them for the DAO fields to be set. Results reach callers through
 * ListCallback or ResultCallback; only queryMessages hands them back on the main thread, while the
 * other queries call back on the worker thread. Session saving and message paging also keep the
 * unread flags, unread counts and first-contact tips message consistent with each other.
 */
package com.elverix.framework.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.elverix.framework.R;
import com.elverix.framework.log.Log2;
import com.elverix.framework.chat.ChatManager;
import com.elverix.framework.chat.db.bean.ChatGroup;
import com.elverix.framework.chat.db.bean.ChatGroupDao;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.db.bean.ChatMessageDao;
import com.elverix.framework.chat.db.bean.ChatSession;
import com.elverix.framework.chat.db.bean.ChatSessionDao;
import com.elverix.framework.chat.db.bean.ChatUser;
import com.elverix.framework.chat.db.bean.ChatUserDao;
import com.elverix.framework.chat.db.bean.DaoMaster;
import com.elverix.framework.chat.db.bean.DaoSession;
import com.elverix.framework.chat.db.bean.SessionTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Process-wide holder of the open chat database and of the worker thread that every read and write
 * goes through.
 */
public class DbManager {

    /**
     * Set once from InstanceHolder on the first getInstance call and then returned unchanged.
     */
    private static DbManager instance;
    /**
     * The DAO fields below are written only inside openDatabase's worker task, so they stay null
     * until that task has run.
     */
    private DaoSession daoSession;
    private ChatMessageDao chatMessageDao;
    private ChatSessionDao chatSessionDao;
    private ChatUserDao chatUserDao;
    private ChatGroupDao chatGroupDao;
    /**
     * Bound to the single "chat_db_worker" thread; because it is one thread, posted tasks never
     * overlap and run in post order.
     */
    private Handler workerHandler;
    /**
     * Used only by queryMessages to deliver its result or error on the main thread.
     */
    private Handler mainHandler;
    /**
     * Kept from openDatabase so insertWelcomeMessage can load the tips string resource.
     */
    private Context context;

    /**
     * Name of the last database requested, used to skip a repeated openDatabase call for the same
     * name.
     */
    private String dbName;

    /**
     * Helper of the currently open database, closed when a different database replaces it.
     */
    private ChatDbHelper dbHelper;

    /**
     * The holder class is initialised on first access, which creates the single DbManager and
     * starts its worker thread.
     */
    private static class InstanceHolder {
        public static DbManager instance = new DbManager();
    }

    private DbManager() {
        initHandlers();
    }

    public static DbManager getInstance() {
        if (instance == null) {
            instance = InstanceHolder.instance;
        }
        return instance;
    }

    /**
     * The HandlerThread is started before its looper is read, since a Handler needs a running
     * looper to post to.
     */
    private void initHandlers() {
        HandlerThread thread = new HandlerThread("chat_db_worker");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A repeated name returns at once. The name is recorded on the calling thread before the
     * worker opens the file, so a second call with the same name is skipped even if the first open
     * has not finished. The new DAOs are assigned first and the old helper is closed afterwards,
     * and tasks posted later run after this one because the worker is a single thread. Tasks
     * posted before the first open find null DAOs and fail inside their own try blocks.
     */
    public void openDatabase(final Context context, final String dbName) {
        if (TextUtils.equals(dbName, this.dbName)) {
            return;
        }
        this.context = context;
        this.dbName = dbName;
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                ChatDbHelper helper = new ChatDbHelper(context, dbName);
                SQLiteDatabase db = helper.getWritableDatabase();
                DaoMaster dao = new DaoMaster(db);
                daoSession = dao.newSession();
                chatMessageDao = daoSession.getChatMessageDao();
                chatSessionDao = daoSession.getChatSessionDao();
                chatUserDao = daoSession.getChatUserDao();
                chatGroupDao = daoSession.getChatGroupDao();
                if (dbHelper != null) {
                    dbHelper.close();
                }
                dbHelper = helper;
            }
        });
    }

    /**
     * Writes the whole list in one transaction; rows that already exist are replaced rather than
     * rejected.
     */
    public void insertMessages(final List<ChatMessage> messages) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    chatMessageDao.insertOrReplaceInTx(messages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads every stored message whose SendStatus is not 0 and keys them by local id. For example,
     * a stored message with local id 42 and status 2 that matches an incoming message with id 42
     * is first updated to status 0, and then the incoming list is written in one transaction.
     */
    public void replaceMessages(final List<ChatMessage> messages) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ChatMessage> old = chatMessageDao.queryBuilder()
                            .where(ChatMessageDao.Properties.SendStatus.notIn(0)).list();
                    Map<Long, ChatMessage> ids = new HashMap<>();
                    // The null check lets an empty result skip the map building; the loop over
                    // incoming messages then finds no match.
                    if (old != null) {
                        for (ChatMessage message : old) {
                            ids.put(message.getMsgLocalId(), message);
                        }
                    }
                    // A stored message matching an incoming one has its status reset to 0 before
                    // the incoming list is written.
                    for (ChatMessage message : messages) {
                        if (ids.containsKey(message.getMsgLocalId())) {
                            ChatMessage oldMsg = ids.get(message.getMsgLocalId());
                            oldMsg.setSendStatus(0);
                            chatMessageDao.update(oldMsg);
                        }
                    }
                    chatMessageDao.insertOrReplaceInTx(messages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queues the write and returns immediately; a failure is only logged on the worker thread.
     */
    public void insertMessage(final ChatMessage message) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                insertMessageSync(message);
            }
        });
    }

    /**
     * Runs on the caller's thread, so it is meant to be called from code already on the worker;
     * insertMessage and insertWelcomeMessage both reach it that way.
     */
    private void insertMessageSync(final ChatMessage message) {
        try {
            List<ChatMessage> messages = new ArrayList<>();
            messages.add(message);
            chatMessageDao.insertOrReplaceInTx(messages);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are logged with the message's local id, since no callback exists to report
            // them.
            Log2.log("DbManager", "insertMessage fail ,localId = " + message.getMsgLocalId() + ", exce = " + e.toString());
        }
    }

    /**
     * Updates the stored row that matches this message; a failure is logged with its local id.
     */
    public void updateMessage(final ChatMessage message) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    chatMessageDao.update(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log2.log("DbManager", "updateMessage fail ,localId = " + message.getMsgLocalId() + ", exce = " + e.toString());
                }
            }
        });
    }

    /**
     * When the incoming user is marked as a friend, it is written as it stands; only a non-friend
     * record inherits the stored friend mark and chat id.
     */
    public void insertUser(final ChatUser user) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A stored friend keeps its friend mark and chat id.
                    ChatUser old = chatUserDao.load(user.getUserId());
                    if (old != null && !user.getIsFriend()) {
                        user.setIsFriend(old.getIsFriend());
                        user.setChatId(old.getChatId());
                    }
                    chatUserDao.insertOrReplace(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike insertUser, this writes the given object as it is and keeps none of the stored
     * fields.
     */
    public void updateUser(final ChatUser user) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    chatUserDao.update(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only one-to-one sessions (ChatType 1) matching both chatId and userId are touched; when no
     * such session exists, nothing happens.
     */
    public void updateSessionUser(final String chatId, final int userId, final ChatUser user) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatSession session = chatSessionDao.queryBuilder()
                            .where(ChatSessionDao.Properties.ChatType.eq(1))
                            .where(ChatSessionDao.Properties.ChatId.eq(chatId))
                            .where(ChatSessionDao.Properties.UserId.eq(userId))
                            .unique();

                    if (session == null) {
                        return;
                    }
                    // An empty user name or head URL leaves the stored session name or icon
                    // unchanged, so a partial user record never blanks them.
                    if (!TextUtils.isEmpty(user.getUserName())) {
                        session.setName(user.getUserName());
                    }
                    if (!TextUtils.isEmpty(user.getHeadUrl())) {
                        session.setIcon(user.getHeadUrl());
                    }
                    chatSessionDao.update(session);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike insertUser, a batch write replaces whole rows and does not keep any stored friend
     * mark.
     */
    public void insertUsers(final List<ChatUser> users) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    chatUserDao.insertOrReplaceInTx(users);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns users whose IsFriend column is 1, with a null extra. The callback runs on the worker
     * thread.
     */
    public void queryFriends(final ListCallback<ChatUser> callback) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ChatUser> users = chatUserDao.queryBuilder().where(ChatUserDao.Properties.IsFriend.eq(1)).list();
                    callback.onSuccess(users, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Looks up the single group with this chat id; a missing group is passed to onSuccess as null.
     */
    public void queryGroup(final String groupId, final ResultCallback<ChatGroup> callback) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatGroup groups = chatGroupDao.queryBuilder().where(ChatGroupDao.Properties.ChatId.eq(groupId)).unique();
                    callback.onSuccess(groups);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Replaces any stored group that has the same key.
     */
    public void insertGroup(final ChatGroup group) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    chatGroupDao.insertOrReplace(group);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null callback returns before anything is posted, since the result would have nowhere to
     * go.
     */
    public void queryMessages(final int userId, final String chatId, final boolean unRead, final int queryMax, final long queryTime, final ListCallback<ChatMessage> callback) {
        if (callback == null) {
            return;
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The unread count is taken only when unread tracking is requested; otherwise
                    // it is 0 and the page size is queryMax.
                    final int unReadCount = unRead ? countUnreadMessages(userId, chatId) : 0;
                    // A positive queryTime pages backwards and returns messages older than it. A
                    // queryTime of 0 or less instead matches times greater than that value.
                    WhereCondition condition = queryTime > 0 ? ChatMessageDao.Properties.Time.lt(queryTime) : ChatMessageDao.Properties.Time.gt(queryTime);
                    // Newest first. The limit is the larger of the unread count and queryMax, so
                    // with 30 unread and queryMax 20 the page grows to 30.
                    final List<ChatMessage> lists = chatMessageDao.queryBuilder()
                            .where(condition)
                            .where(ChatMessageDao.Properties.UserId.eq(userId))
                            .where(ChatMessageDao.Properties.ChatId.eq(chatId))
                            .limit(unReadCount > queryMax ? unReadCount : queryMax)
                            .orderDesc(ChatMessageDao.Properties.Time).list();
                    // The count passed to the callback is taken before any isNew flag is cleared,
                    // so the caller still sees how many were unread.
                    // Only messages in this page are marked read, and only when unread tracking
                    // was requested and something was unread. This happens before the list is
                    // handed to the main thread.
                    if (unRead && unReadCount > 0) {
                        for (ChatMessage msg : lists) {
                            msg.setIsNew(0);
                        }
                        chatMessageDao.updateInTx(lists);
                    }
                    // Both the result and the error are posted to the main thread, unlike the
                    // other query methods.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(lists, unReadCount);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Counts messages in one chat whose IsNew is 1; the long count is narrowed to int.
     */
    private int countUnreadMessages(int userID, String chatId) {
        return (int) chatMessageDao.queryBuilder().where(ChatMessageDao.Properties.UserId.eq(userID)).where(ChatMessageDao.Properties.ChatId.eq(chatId)).where(ChatMessageDao.Properties.IsNew.eq(1)).count();
    }

    /**
     * Counts every message in the chat, read or not. The callback runs on the worker thread.
     */
    public void countMessages(final int userId, final String chatId, final ResultCallback<Long> callback) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    long count = chatMessageDao.queryBuilder()
                            .where(ChatMessageDao.Properties.ChatId.eq(chatId))
                            .where(ChatMessageDao.Properties.UserId.eq(userId))
                            .count();
                    callback.onSuccess(count);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Produces one chat id and time pair for each of the user's sessions, with a null extra. When
     * the query returns null, onSuccess gets a null list.
     */
    public void querySessionTimes(final int userId, final ListCallback<SessionTime> callback) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ChatSession> sessions = chatSessionDao.queryBuilder().where(ChatSessionDao.Properties.UserId.eq(userId)).list();
                    if (sessions != null) {
                        List<SessionTime> times = new ArrayList<>();
                        for (ChatSession session : sessions) {
                            // A one-to-one session whose last message type is -1 reports time 0.
                            // Type -1 is the type insertWelcomeMessage gives the tips message, so
                            // a session that holds only that tip reports 0 instead of the tip's
                            // time.
                            if (session.getChatType() == 1 && session.getLastMsgType() == -1) {
                                times.add(new SessionTime(session.getChatId(), 0L));
                            } else {
                                times.add(new SessionTime(session.getChatId(), session.getLastMsgTime()));
                            }
                        }
                        callback.onSuccess(times, null);
                    } else {
                        callback.onSuccess(null, null);
                    }
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Deletes the row matching this message; a failure is logged with the local id.
     */
    public void deleteMessage(final ChatMessage message) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    chatMessageDao.delete(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log2.log("DbManager", "deleteMessage fail ,localId = " + message.getMsgLocalId() + ", exce = " + e.toString());
                }
            }
        });

    }

    /**
     * Returns the stored sessions as they are, with no unread recount, unlike querySession.
     */
    public void querySessions(final int userId, final ListCallback<ChatSession> callback) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ChatSession> sessions = chatSessionDao.queryBuilder().where(ChatSessionDao.Properties.UserId.eq(userId)).list();
                    callback.onSuccess(sessions, null);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * A missing session is passed to onSuccess as null and nothing is written.
     */
    public void querySession(final int userId, final String chatId, final ResultCallback<ChatSession> callback) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The unread count is recomputed from the message table and overrides the
                    // stored value.
                    ChatSession session = chatSessionDao.queryBuilder().where(ChatSessionDao.Properties.UserId.eq(userId)).where(ChatSessionDao.Properties.ChatId.eq(chatId)).unique();
                    if (session != null) {
                        int count = countUnreadMessages(userId, chatId);
                        session.setUnreadNum(count);
                        chatSessionDao.update(session);
                    }
                    callback.onSuccess(session);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });

    }

    /**
     * Replaces any stored session with the same key and logs its chat id and name.
     */
    public void insertSession(final ChatSession chatSession) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    chatSessionDao.insertOrReplace(chatSession);
                    Log2.log("DbManager", "insertSession " + chatSession.getChatId() + ", name = " + chatSession.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the worker thread from saveSessions and needs context from openDatabase to format
     * the tips string with the session name. The local id is the nanosecond clock in milliseconds,
     * so 5,000,000,000 ns gives 5000. The message is written at once, but the session fields set
     * at the end are stored only when saveSessions inserts this same session object afterwards.
     */
    private void insertWelcomeMessage(ChatSession chatSession) {
        long welcomeTime = System.currentTimeMillis();
        ChatMessage message = new ChatMessage();
        message.setViewType(6);
        String tip = String.format(context.getResources().getString(R.string.chat_friend_first_tips), chatSession.getName());
        message.setContent(tip);
        message.setIsNew(1);
        message.setType(-1);
        message.setChatId(chatSession.getChatId());
        message.setTime(welcomeTime);
        // The current user is both sender and owner, so the tip falls under this user's messages
        // and is counted as unread by countUnreadMessages.
        message.setSenderId(ChatManager.getInstance().getConfig().getUserId());
        message.setUserId(ChatManager.getInstance().getConfig().getUserId());
        message.setMsgLocalId(System.nanoTime() / 1000000);
        insertMessageSync(message);
        // The unread count of 1 matches the single tip just written with IsNew 1.
        chatSession.setUnreadNum(1);
        chatSession.setLastMsgType(-1);
        chatSession.setLastMsgContent(tip);
        chatSession.setLastMsgTime(welcomeTime);
    }

    /**
     * A null or empty list returns on the calling thread without posting any task.
     */
    public void saveSessions(final int userId, final List<ChatSession> chatSessions) {
        if (chatSessions == null || chatSessions.size() == 0) {
            return;
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ChatSession> sessions = chatSessionDao.queryBuilder().where(ChatSessionDao.Properties.UserId.eq(userId)).list();
                    Map<String, ChatSession> ids = new HashMap<>();
                    if (sessions != null) {
                        for (ChatSession session : sessions) {
                            ids.put(session.getChatId(), session);
                        }
                    }
                    // This must run before new sessions are inserted. It finds only sessions that
                    // are not yet stored, and the fields it sets on them travel into insertInTx
                    // below.
                    addMissingWelcomeMessages(chatSessions);

                    List<ChatSession> insertSessions = new ArrayList<>();
                    // Known chat ids are updated only when their name or icon changed, and even
                    // then only those two fields are copied, so the stored last-message fields and
                    // unread count stay as they were. Unknown chat ids are collected for one batch
                    // insert.
                    for (ChatSession session : chatSessions) {
                        if (!ids.containsKey(session.getChatId())) {
                            insertSessions.add(session);
                        } else
                        {
                            ChatSession oldSession = ids.get(session.getChatId());
                            if (!TextUtils.equals(oldSession.getName(), session.getName()) ||
                                    !TextUtils.equals(oldSession.getIcon(), session.getIcon())) {
                                oldSession.setIcon(session.getIcon());
                                oldSession.setName(session.getName());
                                chatSessionDao.update(oldSession);
                            }
                        }
                    }
                    if (insertSessions.size() > 0) {
                        chatSessionDao.insertInTx(insertSessions);
                        Log2.log("DbManager", "insert session list " + insertSessions.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // For one-to-one sessions that are neither stored nor have a tips message yet, adds the first tips message.
    private void addMissingWelcomeMessages(List<ChatSession> sessions) {
        try {
            for (ChatSession chatSession : sessions) {
                if (chatSession.getChatType() == 1) {
                    ChatMessage message = chatMessageDao.queryBuilder()
                            .where(ChatMessageDao.Properties.ChatId.eq(chatSession.getChatId()))
                            .where(ChatMessageDao.Properties.ViewType.eq(6))
                            .unique();
                    ChatSession session = chatSessionDao.queryBuilder()
                            .where(ChatSessionDao.Properties.ChatId.eq(chatSession.getChatId()))
                            .unique();
                    if (message == null && session == null) {
                        insertWelcomeMessage(chatSession);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the session row; its messages stay in the message table.
     */
    public void deleteSession(final ChatSession chatSession) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    chatSessionDao.delete(chatSession);
                    Log2.log("DbManager", "deleteSession " + chatSession.getName() + ", chatId = " + chatSession.getChatId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears IsNew on every unread message of the chat, not only one page as queryMessages does.
     */
    public void markMessagesRead(final int userId, final String chatId) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ChatMessage> unRead = chatMessageDao.queryBuilder()
                            .where(ChatMessageDao.Properties.UserId.eq(userId))
                            .where(ChatMessageDao.Properties.ChatId.eq(chatId))
                            .where(ChatMessageDao.Properties.IsNew.eq(1)).list();
                    if (unRead == null) {
                        return;
                    }
                    for (ChatMessage msg : unRead) {
                        msg.setIsNew(0);
                    }
                    // All flags are written back in one transaction. An empty list writes nothing.
                    chatMessageDao.updateInTx(unRead);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An existing session keeps its name, icon and type; only the last-message fields and the
     * unread count are copied from upSession. Without a match, the whole upSession is stored.
     */
    public void upsertSession(final ChatSession upSession) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatSession session = chatSessionDao.queryBuilder()
                            .where(ChatSessionDao.Properties.UserId.eq(upSession.getUserId()))
                            .where(ChatSessionDao.Properties.ChatId.eq(upSession.getChatId())).unique();
                    if (session != null) {
                        session.setLastMsgContent(upSession.getLastMsgContent());
                        session.setLastMsgId(upSession.getLastMsgId());
                        session.setLastMsgTime(upSession.getLastMsgTime());
                        session.setLastMsgUserName(upSession.getLastMsgUserName());
                        session.setLastMsgType(upSession.getLastMsgType());
                        session.setUnreadNum(upSession.getUnreadNum());
                        chatSessionDao.update(session);
                    } else {
                        chatSessionDao.insertOrReplace(upSession);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delivers a list result; queryMessages passes its unread count as extra, and the other
     * methods here pass null.
     */
    public interface ListCallback<T> {

        void onSuccess(List<T> result, Object extra);

        void onError(Exception e);
    }

    /**
     * Delivers a single result, which can be null when no matching row exists.
     */
    public interface ResultCallback<T> {

        void onSuccess(T result);

        void onError(Exception e);
    }

}

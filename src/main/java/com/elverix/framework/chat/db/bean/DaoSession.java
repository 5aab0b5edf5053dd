/*
 * Holds one DAO of each entity type for a single session; each DAO is built from its own clone of
 * the master's config, so identity caches are not shared between sessions. Entities call its
 * getters to reach sibling DAOs, as ChatMessage.getUser does through getChatUserDao.
 */
package com.elverix.framework.chat.db.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final ChatMessageDao chatMessageDao;
    private final ChatSessionDao chatSessionDao;
    private final ChatUserDao chatUserDao;
    private final ChatGroupDao chatGroupDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        chatMessageDao = new ChatMessageDao(config(daoConfigMap, ChatMessageDao.class, type), this);
        chatSessionDao = new ChatSessionDao(config(daoConfigMap, ChatSessionDao.class, type), this);
        chatUserDao = new ChatUserDao(config(daoConfigMap, ChatUserDao.class, type), this);
        chatGroupDao = new ChatGroupDao(config(daoConfigMap, ChatGroupDao.class, type), this);
        // Maps each entity class to its DAO so AbstractDaoSession's generic insert, load and
        // delete calls find the right table.
        registerDao(ChatMessage.class, chatMessageDao);
        registerDao(ChatSession.class, chatSessionDao);
        registerDao(ChatUser.class, chatUserDao);
        registerDao(ChatGroup.class, chatGroupDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // The clone gives this session its own identity scope; if a DAO class was never registered
        // in DaoMaster, get returns null and this line throws a NullPointerException.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // Builds the cache for the requested scope, such as IdentityScopeType.Session from
        // DaoMaster.newSession().
        config.initIdentityScope(type);
        return config;
    }

    public ChatMessageDao getChatMessageDao() {
        return chatMessageDao;
    }

    public ChatSessionDao getChatSessionDao() {
        return chatSessionDao;
    }

    public ChatUserDao getChatUserDao() {
        return chatUserDao;
    }

    public ChatGroupDao getChatGroupDao() {
        return chatGroupDao;
    }
}

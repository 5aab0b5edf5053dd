/*
 * Entry point to the chat database: it creates the four tables and registers the four DAO classes
 * whose configs each DaoSession later copies. Typical use is to open a database through an
 * OpenHelper subclass, wrap it in a DaoMaster and call newSession for DAO access.
 */
package com.elverix.framework.chat.db.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs of the chat database.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 3;

    /**
     * With ifNotExists true this is safe to run on an existing database; with false any existing
     * table makes it fail.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ChatMessageDao.createTable(db, ifNotExists);
        ChatSessionDao.createTable(db, ifNotExists);
        ChatUserDao.createTable(db, ifNotExists);
        ChatGroupDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * registerDaoClass fills daoConfigMap with one DaoConfig per DAO; newSession copies from that
     * map, so a DAO not registered here cannot be used by a session.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChatMessageDao.class);
        registerDaoClass(ChatSessionDao.class);
        registerDaoClass(ChatUserDao.class);
        registerDaoClass(ChatGroupDao.class);
    }

    public DaoSession newSession() {
        // Session scope: within one session, loading the same row twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the schema on first open; subclasses handle upgrades.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // SCHEMA_VERSION becomes the database version, so raising it makes Android call
            // onUpgrade on existing databases.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only for a newly created database, so creating the tables without IF NOT EXISTS
            // cannot collide with existing ones.
            createAllTables(db, false);
        }
    }
}

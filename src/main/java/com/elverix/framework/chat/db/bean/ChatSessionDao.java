/*
 * Maps ChatSession to the CHAT_SESSION table for greenDAO, using one column order across
 * Properties, createTable, bindValues and readEntity. Unlike the message and user DAOs, the key is
 * a nullable Long over an AUTOINCREMENT "_id" column. A new session with a null id therefore gets
 * its id from SQLite, which is then written back into the entity. hasKey can report whether an id
 * exists. The DAO does not keep the session, because ChatSession has no relations to resolve.
 */
package com.elverix.framework.chat.db.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_SESSION".
 */
public class ChatSessionDao extends AbstractDao<ChatSession, Long> {

    public static final String TABLENAME = "CHAT_SESSION";

    public static class Properties {
        /**
         * Column is "_id" rather than a name derived from the field; the Long type allows a null
         * key before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChatId = new Property(1, String.class, "chatId", false, "CHAT_ID");
        public final static Property UserId = new Property(2, int.class, "userId", false, "USER_ID");
        public final static Property ChatType = new Property(3, int.class, "chatType", false, "CHAT_TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
        public final static Property LastMsgId = new Property(6, String.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property LastMsgContent = new Property(7, String.class, "lastMsgContent", false, "LAST_MSG_CONTENT");
        public final static Property LastMsgTime = new Property(8, long.class, "lastMsgTime", false, "LAST_MSG_TIME");
        public final static Property LastMsgUserName = new Property(9, String.class, "lastMsgUserName", false, "LAST_MSG_USER_NAME");
        public final static Property LastMsgType = new Property(10, int.class, "lastMsgType", false, "LAST_MSG_TYPE");
        public final static Property UnreadNum = new Property(11, int.class, "unreadNum", false, "UNREAD_NUM");
        public final static Property ModifyTime = new Property(12, long.class, "modifyTime", false, "MODIFY_TIME");
    }

    public ChatSessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are deleted.
     * The table has no constraint on (CHAT_ID, USER_ID).
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_SESSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CHAT_ID\" TEXT,\"USER_ID\" INTEGER NOT NULL ," +
                "\"CHAT_TYPE\" INTEGER NOT NULL ,\"NAME\" TEXT,\"ICON\" TEXT,\"LAST_MSG_ID\" TEXT," +
                "\"LAST_MSG_CONTENT\" TEXT,\"LAST_MSG_TIME\" INTEGER NOT NULL ,\"LAST_MSG_USER_NAME\" TEXT," +
                "\"LAST_MSG_TYPE\" INTEGER NOT NULL ,\"UNREAD_NUM\" INTEGER NOT NULL ,\"MODIFY_TIME\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatSession entity) {
        // Clears the previous entity's bindings, so null fields end up NULL instead of reusing old
        // values.
        stmt.clearBindings();
        // A null id is left unbound, so the insert stores NULL in the key and SQLite assigns the
        // next id; a set id, such as 12, targets that row.
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.chatId != null) stmt.bindString(2, entity.chatId);
        stmt.bindLong(3, entity.userId);
        stmt.bindLong(4, entity.chatType);
        if (entity.name != null) stmt.bindString(5, entity.name);
        if (entity.icon != null) stmt.bindString(6, entity.icon);
        if (entity.lastMsgId != null) stmt.bindString(7, entity.lastMsgId);
        if (entity.lastMsgContent != null) stmt.bindString(8, entity.lastMsgContent);
        // Primitive fields are always bound; a modifyTime never set is stored as 0.
        stmt.bindLong(9, entity.lastMsgTime);
        if (entity.lastMsgUserName != null) stmt.bindString(10, entity.lastMsgUserName);
        stmt.bindLong(11, entity.lastMsgType);
        stmt.bindLong(12, entity.unreadNum);
        stmt.bindLong(13, entity.modifyTime);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatSession entity) {
        // Adapts the raw Android statement to the shared routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is nullable, so the NULL check keeps null instead of reading it as 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ChatSession readEntity(Cursor cursor, int offset) {
        ChatSession entity = new ChatSession();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatSession entity, int offset) {
        // Column i of the table is read at slot offset+i, matching the ordinals in Properties.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.chatId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.getInt(offset + 2);
        entity.chatType = cursor.getInt(offset + 3);
        entity.name = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.icon = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.lastMsgId = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.lastMsgContent = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.lastMsgTime = cursor.getLong(offset + 8);
        entity.lastMsgUserName = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.lastMsgType = cursor.getInt(offset + 10);
        // unreadNum comes back as a plain int; a stored 0 and an unset count are the same value.
        entity.unreadNum = cursor.getInt(offset + 11);
        entity.modifyTime = cursor.getLong(offset + 12);
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatSession entity, long rowId) {
        // Example: inserting with id null makes SQLite return row id 13, which is stored in id, so
        // later update or delete calls find the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ChatSession entity) {
        // Returns the boxed id, which is null for a session not yet inserted.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(ChatSession entity) {
        // True once the session has been inserted or loaded; false for a new one whose id is still
        // null.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

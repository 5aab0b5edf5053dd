/*
 * Maps ChatUser to the CHAT_USER table for greenDAO; ChatMessage.getUser reaches it through
 * DaoSession.getChatUserDao().load(senderId). The key is the primitive userId supplied by the
 * caller, so each user's row id is the user id itself. The one boolean field is converted to and
 * from an integer column. Properties, createTable, bindValues and readEntity share one column
 * order, with column i at parameter i+1 and cursor slot offset+i.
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
 * DAO for table "CHAT_USER".
 */
public class ChatUserDao extends AbstractDao<ChatUser, Long> {

    public static final String TABLENAME = "CHAT_USER";

    /**
     * Ordinals double as column indices; keep them aligned with createTable, bindValues and
     * readEntity.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, long.class, "userId", true, "USER_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property HeadUrl = new Property(2, String.class, "headUrl", false, "HEAD_URL");
        public final static Property ChatId = new Property(3, String.class, "chatId", false, "CHAT_ID");
        public final static Property IsFriend = new Property(4, boolean.class, "isFriend", false, "IS_FRIEND");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
        public final static Property WhatsappNum = new Property(6, String.class, "whatsappNum", false, "WHATSAPP_NUM");
        public final static Property FacebookNum = new Property(7, String.class, "facebookNum", false, "FACEBOOK_NUM");
        public final static Property Gender = new Property(8, int.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(9, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Age = new Property(10, int.class, "age", false, "AGE");
        public final static Property Country = new Property(11, String.class, "country", false, "COUNTRY");
        public final static Property Email = new Property(12, String.class, "email", false, "EMAIL");
        public final static Property Desc = new Property(13, String.class, "desc", false, "DESC");
    }

    public ChatUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * USER_ID is a plain INTEGER PRIMARY KEY, with no AUTOINCREMENT, so it is the SQLite row id.
     * Quoting "DESC" is required because DESC is an SQL keyword. Nullable TEXT columns hold the
     * optional profile data.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_USER\" (" +
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ,\"USER_NAME\" TEXT,\"HEAD_URL\" TEXT,\"CHAT_ID\" TEXT," +
                "\"IS_FRIEND\" INTEGER NOT NULL ,\"PHONE\" TEXT,\"WHATSAPP_NUM\" TEXT,\"FACEBOOK_NUM\" TEXT," +
                "\"GENDER\" INTEGER NOT NULL ,\"BIRTHDAY\" TEXT,\"AGE\" INTEGER NOT NULL ,\"COUNTRY\" TEXT," +
                "\"EMAIL\" TEXT,\"DESC\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatUser entity) {
        // Clearing first keeps a previous user's strings from surviving into this row when fields
        // are null.
        stmt.clearBindings();
        // The key is always bound, so inserting a second user with the same id hits the primary
        // key, and a plain insert fails.
        stmt.bindLong(1, entity.userId);
        if (entity.userName != null) stmt.bindString(2, entity.userName);
        if (entity.headUrl != null) stmt.bindString(3, entity.headUrl);
        if (entity.chatId != null) stmt.bindString(4, entity.chatId);
        // Booleans become 1 or 0, since the column is INTEGER NOT NULL.
        stmt.bindLong(5, entity.isFriend ? 1L : 0L);
        if (entity.phone != null) stmt.bindString(6, entity.phone);
        if (entity.whatsappNum != null) stmt.bindString(7, entity.whatsappNum);
        if (entity.facebookNum != null) stmt.bindString(8, entity.facebookNum);
        stmt.bindLong(9, entity.gender);
        if (entity.birthday != null) stmt.bindString(10, entity.birthday);
        stmt.bindLong(11, entity.age);
        if (entity.country != null) stmt.bindString(12, entity.country);
        if (entity.email != null) stmt.bindString(13, entity.email);
        if (entity.desc != null) stmt.bindString(14, entity.desc);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatUser entity) {
        // Routes the raw Android statement through the shared binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // USER_ID is NOT NULL, so the key is read without a NULL check.
        return cursor.getLong(offset);
    }

    @Override
    public ChatUser readEntity(Cursor cursor, int offset) {
        ChatUser entity = new ChatUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatUser entity, int offset) {
        // Slot offset+i holds column i, so the user can also be read from a join whose columns
        // start later.
        entity.userId = cursor.getLong(offset);
        entity.userName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.headUrl = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.chatId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        // Any nonzero value reads as true, for example 1 gives true and 0 gives false.
        entity.isFriend = cursor.getShort(offset + 4) != 0;
        entity.phone = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.whatsappNum = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.facebookNum = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.gender = cursor.getInt(offset + 8);
        entity.birthday = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.age = cursor.getInt(offset + 10);
        entity.country = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.email = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.desc = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatUser entity, long rowId) {
        // The row id equals the bound userId, so this write-back leaves the value unchanged.
        entity.userId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ChatUser entity) {
        // The primitive key is boxed; only a null entity yields null.
        return entity != null ? entity.userId : null;
    }

    @Override
    public boolean hasKey(ChatUser entity) {
        // As in ChatMessageDao, a primitive key is never null, so asking hasKey of a user throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

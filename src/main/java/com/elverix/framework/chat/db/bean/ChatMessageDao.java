/*
 * Maps ChatMessage to the CHAT_MESSAGE table for greenDAO's AbstractDao, which calls these hooks
 * when it inserts, updates and loads rows. Properties, createTable, bindValues and readEntity must
 * agree on one column order. Column i in the table is property ordinal i, statement parameter i+1
 * and cursor slot offset+i. The DAO keeps the DaoSession it was built with, so attachEntity can
 * give it to each entity and let ChatMessage.getUser load senders through ChatUserDao.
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
 * DAO for table "CHAT_MESSAGE".
 */
public class ChatMessageDao extends AbstractDao<ChatMessage, Long> {

    public static final String TABLENAME = "CHAT_MESSAGE";

    /**
     * Ordinals are the column indices used by query conditions and ordering; changing one requires
     * the same change in createTable, bindValues and readEntity.
     */
    public static class Properties {
        public final static Property MsgLocalId = new Property(0, long.class, "msgLocalId", true, "MSG_LOCAL_ID");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property ChatId = new Property(2, String.class, "chatId", false, "CHAT_ID");
        public final static Property UserId = new Property(3, int.class, "userId", false, "USER_ID");
        public final static Property SenderId = new Property(4, long.class, "senderId", false, "SENDER_ID");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property ViewType = new Property(7, int.class, "viewType", false, "VIEW_TYPE");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property IsNew = new Property(9, int.class, "isNew", false, "IS_NEW");
        public final static Property SendStatus = new Property(10, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property OriginDetail = new Property(11, String.class, "originDetail", false, "ORIGIN_DETAIL");
        public final static Property Width = new Property(12, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(13, int.class, "height", false, "HEIGHT");
        public final static Property Duration = new Property(14, long.class, "duration", false, "DURATION");
        public final static Property Degree = new Property(15, int.class, "degree", false, "DEGREE");
        public final static Property Ext1 = new Property(16, String.class, "ext1", false, "EXT1");
        public final static Property ReplyUserId = new Property(17, int.class, "replyUserId", false, "REPLY_USER_ID");
        public final static Property ReplyUserName = new Property(18, String.class, "replyUserName", false, "REPLY_USER_NAME");
        public final static Property ReplyContent = new Property(19, String.class, "replyContent", false, "REPLY_CONTENT");
        public final static Property ReplyMsgType = new Property(20, int.class, "replyMsgType", false, "REPLY_MSG_TYPE");
    }

    /**
     * Passed to every attached message so getUser can reach ChatUserDao.
     */
    private DaoSession daoSession;

    public ChatMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * With ifNotExists true the statement becomes a no-op on an existing table instead of failing.
     * Java primitives map to NOT NULL INTEGER columns and Strings to nullable TEXT. MSG_LOCAL_ID
     * has no AUTOINCREMENT, so the bound msgLocalId becomes the row id.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE\" (" +
                "\"MSG_LOCAL_ID\" INTEGER PRIMARY KEY NOT NULL ,\"MSG_ID\" TEXT,\"CHAT_ID\" TEXT," +
                "\"USER_ID\" INTEGER NOT NULL ,\"SENDER_ID\" INTEGER NOT NULL ,\"CONTENT\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL ,\"VIEW_TYPE\" INTEGER NOT NULL ,\"TIME\" INTEGER NOT NULL ," +
                "\"IS_NEW\" INTEGER NOT NULL ,\"SEND_STATUS\" INTEGER NOT NULL ,\"ORIGIN_DETAIL\" TEXT," +
                "\"WIDTH\" INTEGER NOT NULL ,\"HEIGHT\" INTEGER NOT NULL ,\"DURATION\" INTEGER NOT NULL ," +
                "\"DEGREE\" INTEGER NOT NULL ,\"EXT1\" TEXT,\"REPLY_USER_ID\" INTEGER NOT NULL ," +
                "\"REPLY_USER_NAME\" TEXT,\"REPLY_CONTENT\" TEXT,\"REPLY_MSG_TYPE\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
        // A cached statement is reused across entities, so old bindings are cleared first;
        // otherwise a null field would insert the previous entity's string. Parameters left
        // unbound are stored as NULL.
        stmt.clearBindings();
        // The key is always bound, so a new message with msgLocalId 0 is stored with row id 0
        // rather than a generated one.
        stmt.bindLong(1, entity.msgLocalId);
        // Null strings are skipped and therefore stored as NULL; readEntity turns NULL back into
        // null.
        if (entity.msgId != null) stmt.bindString(2, entity.msgId);
        if (entity.chatId != null) stmt.bindString(3, entity.chatId);
        stmt.bindLong(4, entity.userId);
        stmt.bindLong(5, entity.senderId);
        if (entity.content != null) stmt.bindString(6, entity.content);
        stmt.bindLong(7, entity.type);
        stmt.bindLong(8, entity.viewType);
        stmt.bindLong(9, entity.time);
        stmt.bindLong(10, entity.isNew);
        stmt.bindLong(11, entity.sendStatus);
        if (entity.originDetail != null) stmt.bindString(12, entity.originDetail);
        stmt.bindLong(13, entity.width);
        stmt.bindLong(14, entity.height);
        stmt.bindLong(15, entity.duration);
        stmt.bindLong(16, entity.degree);
        if (entity.ext1 != null) stmt.bindString(17, entity.ext1);
        stmt.bindLong(18, entity.replyUserId);
        if (entity.replyUserName != null) stmt.bindString(19, entity.replyUserName);
        if (entity.replyContent != null) stmt.bindString(20, entity.replyContent);
        stmt.bindLong(21, entity.replyMsgType);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // Wraps the raw Android statement so both statement types share the single binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(ChatMessage entity) {
        // greenDAO's own attach step runs first, then the session is handed over for lazy sender
        // lookups.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so no NULL check is needed here, unlike ChatSessionDao.
        return cursor.getLong(offset);
    }

    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        ChatMessage entity = new ChatMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        // The offset lets a message be read from a wider cursor, such as a join where these 21
        // columns start at offset; slot offset+i is column i.
        entity.msgLocalId = cursor.getLong(offset);
        entity.msgId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.chatId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // NOT NULL integer columns are read directly; only the TEXT columns are checked for NULL.
        entity.userId = cursor.getInt(offset + 3);
        entity.senderId = cursor.getLong(offset + 4);
        entity.content = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.type = cursor.getInt(offset + 6);
        entity.viewType = cursor.getInt(offset + 7);
        entity.time = cursor.getLong(offset + 8);
        entity.isNew = cursor.getInt(offset + 9);
        entity.sendStatus = cursor.getInt(offset + 10);
        entity.originDetail = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.width = cursor.getInt(offset + 12);
        entity.height = cursor.getInt(offset + 13);
        entity.duration = cursor.getLong(offset + 14);
        entity.degree = cursor.getInt(offset + 15);
        entity.ext1 = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.replyUserId = cursor.getInt(offset + 17);
        entity.replyUserName = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.replyContent = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.replyMsgType = cursor.getInt(offset + 20);
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // Writes the insert's row id back into the entity; because the key was bound explicitly,
        // this is normally the same msgLocalId.
        entity.msgLocalId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ChatMessage entity) {
        // A null entity gives null; otherwise the primitive is boxed, so an unsaved message
        // reports key 0, never null.
        return entity != null ? entity.msgLocalId : null;
    }

    @Override
    public boolean hasKey(ChatMessage entity) {
        // A primitive key can never be null, so any greenDAO path that asks hasKey for a message
        // throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

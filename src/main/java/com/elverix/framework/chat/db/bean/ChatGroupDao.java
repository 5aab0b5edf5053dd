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
 * DAO for table "CHAT_GROUP".
 */
public class ChatGroupDao extends AbstractDao<ChatGroup, String> {

    public static final String TABLENAME = "CHAT_GROUP";

    public static class Properties {
        public final static Property ChatId = new Property(0, String.class, "chatId", true, "CHAT_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Notice = new Property(2, String.class, "notice", false, "NOTICE");
        public final static Property Category = new Property(3, String.class, "category", false, "CATEGORY");
        public final static Property Country = new Property(4, String.class, "country", false, "COUNTRY");
        public final static Property MemberIdList = new Property(5, String.class, "memberIdList", false, "MEMBER_ID_LIST");
        public final static Property ResourceList = new Property(6, String.class, "resourceList", false, "RESOURCE_LIST");
    }

    public ChatGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_GROUP\" (" +
                "\"CHAT_ID\" TEXT PRIMARY KEY NOT NULL ,\"NAME\" TEXT,\"NOTICE\" TEXT,\"CATEGORY\" TEXT," +
                "\"COUNTRY\" TEXT,\"MEMBER_ID_LIST\" TEXT,\"RESOURCE_LIST\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatGroup entity) {
        stmt.clearBindings();
        String[] values = {entity.chatId, entity.name, entity.notice, entity.category, entity.country,
                entity.memberIdList, entity.resourceList};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) stmt.bindString(i + 1, values[i]);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatGroup entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public ChatGroup readEntity(Cursor cursor, int offset) {
        ChatGroup entity = new ChatGroup();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatGroup entity, int offset) {
        entity.chatId = cursor.isNull(offset) ? null : cursor.getString(offset);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.notice = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.category = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.country = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.memberIdList = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.resourceList = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    @Override
    protected final String updateKeyAfterInsert(ChatGroup entity, long rowId) {
        return entity.chatId;
    }

    @Override
    public String getKey(ChatGroup entity) {
        return entity != null ? entity.chatId : null;
    }

    @Override
    public boolean hasKey(ChatGroup entity) {
        return entity.chatId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Migrates the greenDAO chat database in place by adding columns with ALTER TABLE when the schema
 * version rises. onUpgrade picks the column groups to add from the old version, and each group
 * runs inside its own try block.
 */
package com.elverix.framework.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elverix.framework.chat.db.bean.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class ChatDbHelper extends DaoMaster.OpenHelper {

    public ChatDbHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Only old versions 1 and 2 lead to changes, and any other old version passes through
        // untouched. For example, a version 1 database gets both groups, while a version 2
        // database gets only the nine CHAT_USER columns.
        if (oldVersion == 1) {
            addMessageColumns(db);
            addUserColumns(db);
        } else if (oldVersion == 2) {
            addUserColumns(db);
        }
    }

    /**
     * The empty body means a downgrade leaves the tables as they are and does nothing here.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void addMessageColumns(Database db) {
        // The statements run in order, so if one fails (for example because the column already
        // exists), the rest of this group is skipped and the exception is only printed.
        try {
            db.execSQL("ALTER TABLE 'CHAT_MESSAGE' ADD  'ORIGIN_DETAIL' String");
            db.execSQL("ALTER TABLE 'CHAT_MESSAGE' ADD  'WIDTH' Integer");
            db.execSQL("ALTER TABLE 'CHAT_MESSAGE' ADD  'HEIGHT' Integer");
            db.execSQL("ALTER TABLE 'CHAT_MESSAGE' ADD  'DURATION' LONG");
            db.execSQL("ALTER TABLE 'CHAT_GROUP' ADD  'RESOURCE_LIST' String");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addUserColumns(Database db) {
        try {
            db.execSQL("ALTER TABLE 'CHAT_USER' ADD  'WHATSAPP_NUM' String");
            db.execSQL("ALTER TABLE 'CHAT_USER' ADD  'FACEBOOK_NUM' String");
            db.execSQL("ALTER TABLE 'CHAT_USER' ADD  'GENDER' Integer");
            db.execSQL("ALTER TABLE 'CHAT_USER' ADD  'BIRTHDAY' String");
            db.execSQL("ALTER TABLE 'CHAT_USER' ADD  'AGE' Integer");
            db.execSQL("ALTER TABLE 'CHAT_USER' ADD  'COUNTRY' String");
            db.execSQL("ALTER TABLE 'CHAT_USER' ADD  'EMAIL' String");
            db.execSQL("ALTER TABLE 'CHAT_USER' ADD  'IS_FRIEND' INTEGER");
            db.execSQL("ALTER TABLE 'CHAT_USER' ADD  'CHAT_ID' String");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

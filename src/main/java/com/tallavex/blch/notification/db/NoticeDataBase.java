/*
 * Creates and opens notice.db at version 1, where onCreate builds the noticeinfo table with a text
 * id primary key and text columns, including url and type. onUpgrade does nothing, so the schema
 * never changes after the first creation.
 */
package com.tallavex.blch.notification.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoticeDataBase extends SQLiteOpenHelper {

    public NoticeDataBase(Context context) {
        super(context, "notice.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE noticeinfo(id VARCHAR(1024) PRIMARY KEY,title VARCHAR(1024),"
                + "message VARCHAR(1024),date VARCHAR(1024),isread VARCHAR(1024),url VARCHAR(1024),"
                + "type VARCHAR(1024))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

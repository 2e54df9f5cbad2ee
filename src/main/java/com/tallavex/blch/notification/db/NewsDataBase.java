/*
 * Creates and opens notificationnews.db at version 1, where onCreate builds the
 * notificationnewsinfo table with a text id primary key and text columns, including a uid per row.
 * onUpgrade does nothing.
 */
package com.tallavex.blch.notification.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsDataBase extends SQLiteOpenHelper {

    public NewsDataBase(Context context) {
        super(context, "notificationnews.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notificationnewsinfo(id VARCHAR(1024) PRIMARY KEY,title VARCHAR(1024),"
                + "message VARCHAR(1024),date VARCHAR(1024),isread VARCHAR(1024),uid VARCHAR(1024))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

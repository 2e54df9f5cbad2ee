/*
 * Creates and opens the local SQLite database that holds one table of tool and app entries, each
 * tagged with a classify value.
 */
package com.tallavex.blch.view.toolsandfundb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ToolsAndFunDBHelp extends SQLiteOpenHelper {

    /**
     * Opens the database file tools.db at schema version 1; SQLiteOpenHelper calls onCreate the
     * first time the file is opened.
     */
    public ToolsAndFunDBHelp(Context context) {
        //CursorFactory设置为null,使用默认值
        super(context, "tools.db", null, 1);
    }

    //数据库第一次被创建时onCreate会被调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        // appId is the primary key, so a second row with the same appId is rejected; every column,
        // sizes and version codes included, is stored as text.
        db.execSQL("CREATE TABLE toolsandfun(appId  VARCHAR(1024) PRIMARY KEY," +
                "name VARCHAR(1024)," +
                "appPackage VARCHAR(1024)," +
                "appIcon VARCHAR(1024)," +
                "downloadUrl VARCHAR(1024)," +
                "appDetail VARCHAR(1024)," +
                "appSize VARCHAR(1024)," +
                "versionName VARCHAR(1024)," +
                "versionCode VARCHAR(1024)," +
                "createTime  VARCHAR(1024), " +
                "classify VARCHAR(1024))");

    }

    //数据库版本升高时会调用onUpgrade
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

}

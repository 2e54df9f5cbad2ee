/*
 * Creates and versions the motion.db SQLite file, whose motionStep table holds one step count per
 * user, day and hour. An upgrade to a newer schema version drops the table, together with every
 * stored step, and then recreates it.
 */
package com.tallavex.blch.motion.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 运动数据数据库
 */

public class MotionDataBase extends SQLiteOpenHelper {

    public MotionDataBase(Context context) {
        // Schema version 2; raising this number triggers onUpgrade.
        super(context, "motion.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE motionStep(id INTEGER PRIMARY KEY,uid VARCHAR(1024),date VARCHAR(1024),hourTime VARCHAR(1024),stepCount INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS motionStep");
        onCreate(db);
    }
}

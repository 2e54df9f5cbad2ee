/*
 * Opens newsisread.db at version 1 and, on first open, creates the newsread table, with id as a
 * text primary key and a time column. onUpgrade does nothing.
 */
package com.tallavex.blch.news.dbhelp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsIsReadHelp extends SQLiteOpenHelper {

	public NewsIsReadHelp(Context context) {
		super(context, "newsisread.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE newsread(id VARCHAR(1024) PRIMARY KEY,time NUMBER)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}

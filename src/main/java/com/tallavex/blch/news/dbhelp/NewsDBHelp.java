package com.tallavex.blch.news.dbhelp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 资讯关注分类的数据库，表newscare由NewsCareDao读写
 */
public class NewsDBHelp extends SQLiteOpenHelper {

	public NewsDBHelp(Context context) {
		super(context, "newscare.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE newscare(id INTEGER PRIMARY KEY,name VARCHAR(64),image VARCHAR(256),"
				+ "createTime INTEGER,isEnable INTEGER,position INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}

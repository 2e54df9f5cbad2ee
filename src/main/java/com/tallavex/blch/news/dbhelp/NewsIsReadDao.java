/*
 * Records when each news item was read, in the newsread table that NewsIsReadHelp creates, one
 * time value per news id. insertOrUpdate stores a record, query fetches one, and deleteOutTime
 * drops records more than 30 days older than a given time. Every method shares one writable
 * database opened in the constructor and kept open until closeDateBase.
 */
package com.tallavex.blch.news.dbhelp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallavex.blch.news.bean.NewsIsReadInfo;

public class NewsIsReadDao {
	private SQLiteDatabase db;

	public NewsIsReadDao(Context context) {
		NewsIsReadHelp helper = new NewsIsReadHelp(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Looks up the id first: a hit updates only time and a miss inserts a new row. If that path
	 * throws, a plain insert is tried once more and both exceptions are printed. The cursor is
	 * closed in every case.
	 */
	public void insertOrUpdate(NewsIsReadInfo info) {
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT id,time FROM newsread where id=?", new String[] { info.getNewsId() });
			if (c != null && c.moveToFirst()) {
				db.execSQL("UPDATE newsread SET time=? WHERE id=?", new Object[] { info.getTime(), info.getNewsId() });
			} else {
				db.execSQL("INSERT INTO newsread(id,time) VALUES(?,?)", new Object[] { info.getNewsId(), info.getTime() });
			}
		} catch (Exception e) {
			try {
				db.execSQL("INSERT INTO newsread(id,time) VALUES(?,?)", new Object[] { info.getNewsId(), info.getTime() });
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

	}

	/**
	 * Example: a newTime of 3,000,000,000 gives a cutoff of 408,000,000, so rows with a smaller
	 * time are deleted and a row at exactly the cutoff is kept.
	 */
	public void deleteOutTime(long newTime) {
		try {
			// Subtracts 2,592,000,000, which is 30 days in milliseconds, so the time values must
			// be in the same unit.
			newTime = newTime - 1000L * 60 * 60 * 24 * 30;  // 删除30天时间以前的数据
			db.execSQL("DELETE FROM newsread WHERE time < " + newTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no row has this id or the query throws; otherwise it returns the single
	 * row, since id is the primary key.
	 */
	public NewsIsReadInfo query(String id) {
		Cursor c = null;
		NewsIsReadInfo info = null;
		try {
			c = db.rawQuery("SELECT id,time FROM newsread where id=?", new String[] { id });
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				info = new NewsIsReadInfo();
				info.setNewsId(c.getString(0));
				info.setTime(c.getLong(1));
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return info;
	}

	public void closeDateBase() {
		if (db != null) {
			db.close();
		}
	}

}

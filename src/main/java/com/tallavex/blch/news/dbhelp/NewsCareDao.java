/*
 * Stores the user's news categories in the newscare table of the database that NewsDBHelp opens.
 * The write methods insert, delete, update and updatePosition pass bound arguments to execSQL, and
 * each catches any exception and prints it instead of throwing. queryAll reads the rows back
 * sorted by position, and initNewsCare seeds six default categories. One database handle serves
 * every method, so none may run after closeDateBase.
 */
package com.tallavex.blch.news.dbhelp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallavex.blch.news.bean.NewsCareInfo;

import java.util.ArrayList;
import java.util.List;

public class NewsCareDao {
	/**
	 * Opened writable in the constructor and shared by every method until closeDateBase closes it.
	 */
	private SQLiteDatabase db;

	public NewsCareDao(Context context) {
		NewsDBHelp helper = new NewsDBHelp(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Writes every column except hasOrder, which is never stored, so it reads back as false.
	 */
	public void insert(NewsCareInfo info) {

		try {
			db.execSQL("INSERT INTO newscare(id,name,image,createTime, isEnable, position) VALUES(?,?,?,?,?,?)",
					new Object[] { info.getNEWSCATAGORY_ID(), info.getNAME(), info.getICON(),
							info.getCreateTime(), info.getIsEnable(), info.getPosition() });

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void delete(int id) {

		try {

			db.execSQL("DELETE FROM newscare WHERE id=? ", new Object[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Changes only the image column of the row whose id equals NEWSCATAGORY_ID; name and position
	 * stay as they are, and no matching row means no change.
	 */
	public void update(NewsCareInfo info) {

		try {
			db.execSQL("UPDATE newscare SET image=? WHERE id=?",
					new Object[] { info.getICON(), info.getNEWSCATAGORY_ID() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies each info's position to its row, all inside one transaction so the updates commit
	 * together. Example: ids 4 and 1 given positions 0 and 1 put category 4 before category 1 in
	 * queryAll.
	 */
	public void updatePosition(List<NewsCareInfo> list) {

		try {
			db.beginTransaction();
			for (NewsCareInfo info : list)
				db.execSQL("UPDATE newscare SET position=? WHERE id=?",
						new Object[] { info.getPosition(), info.getNEWSCATAGORY_ID() });
			// endTransaction rolls back unless this is called first, which would drop every update
			// in the loop.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps columns by their index in the SELECT, so the column list and the getters must stay in
	 * step. Returns an empty list, not null, when the table has no rows.
	 */
	public List<NewsCareInfo> queryAll() {
		Cursor c = db.rawQuery("SELECT id,name,image,createTime,isEnable, position FROM newscare ORDER BY position", null);
		List<NewsCareInfo> infos = new ArrayList<NewsCareInfo>();
		if (c != null) {
			while (c.moveToNext()) {
				NewsCareInfo info = new NewsCareInfo();
				info.setNEWSCATAGORY_ID(c.getInt(0));
				info.setNAME(c.getString(1));
				info.setICON(c.getString(2));
				info.setCreateTime(c.getLong(3));
				info.setIsEnable(c.getInt(4));
				info.setPosition(c.getInt(5));
				
				infos.add(info);
			}
			c.close();
		}
		return infos;
	}

	/**
	 * No ORDER BY is given, so the ids come back in whatever order SQLite returns them.
	 */
	public List<Integer> queryAllId() {
		Cursor c = db.rawQuery("SELECT id FROM newscare", null);
		List<Integer> infos = new ArrayList<Integer>();
		if (c != null) {
			while (c.moveToNext()) {
				infos.add(c.getInt(0));
			}
			c.close();
		}
		return infos;
	}

	public void closeDateBase() {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Inserts six fixed categories and returns them in insert order, positions 0 to 5. The
	 * returned list is built from the objects, not read back from the table, so it holds all six
	 * whatever each insert did.
	 */
	public List<NewsCareInfo> initNewsCare() {
		List<NewsCareInfo> listNewCreate = new ArrayList<>();
		/* 默认存储 */
		NewsCareInfo newsCareInfo01 = new NewsCareInfo();
		// Id 17 gets position 0, so this category sorts first even though its id is the highest.
		newsCareInfo01.setNEWSCATAGORY_ID(17);
		newsCareInfo01.setNAME("视频");
		newsCareInfo01.setICON("ic_newscare_video");
		// Each default row records the moment it was seeded, in milliseconds.
		newsCareInfo01.setCreateTime(System.currentTimeMillis());
		newsCareInfo01.setIsEnable(1);
		newsCareInfo01.setPosition(0);
		insert(newsCareInfo01);
		listNewCreate.add(newsCareInfo01);

		NewsCareInfo newsCareInfo1 = new NewsCareInfo();
		newsCareInfo1.setNEWSCATAGORY_ID(1);
		newsCareInfo1.setNAME("健康");
		newsCareInfo1.setICON("ic_newscare_health");
		newsCareInfo1.setCreateTime(System.currentTimeMillis());
		newsCareInfo1.setIsEnable(1);
		newsCareInfo1.setPosition(1);
		insert(newsCareInfo1);
		listNewCreate.add(newsCareInfo1);
		NewsCareInfo newsCareInfo2 = new NewsCareInfo();
		newsCareInfo2.setNEWSCATAGORY_ID(2);
		newsCareInfo2.setNAME("往事");
		newsCareInfo2.setICON("ic_newscare_old");
		newsCareInfo2.setCreateTime(System.currentTimeMillis());
		newsCareInfo2.setIsEnable(1);
		newsCareInfo2.setPosition(2);
		insert(newsCareInfo2);
		listNewCreate.add(newsCareInfo2);
		NewsCareInfo newsCareInfo3 = new NewsCareInfo();
		newsCareInfo3.setNEWSCATAGORY_ID(3);
		newsCareInfo3.setNAME("银美资讯");
		newsCareInfo3.setICON("ic_newscare_yinmei");
		newsCareInfo3.setCreateTime(System.currentTimeMillis());
		newsCareInfo3.setIsEnable(1);
		newsCareInfo3.setPosition(3);
		insert(newsCareInfo3);
		listNewCreate.add(newsCareInfo3);

		NewsCareInfo newsCareInfo4 = new NewsCareInfo();
		newsCareInfo4.setNEWSCATAGORY_ID(4);
		newsCareInfo4.setNAME("热点");
		newsCareInfo4.setICON("ic_newscare_hot");
		newsCareInfo4.setCreateTime(System.currentTimeMillis());
		newsCareInfo4.setIsEnable(1);
		newsCareInfo4.setPosition(4);
		insert(newsCareInfo4);
		listNewCreate.add(newsCareInfo4);

		NewsCareInfo newsCareInfo5 = new NewsCareInfo();
		newsCareInfo5.setNEWSCATAGORY_ID(5);
		newsCareInfo5.setNAME("人民网");
		newsCareInfo5.setICON("ic_newscare_renmin");
		newsCareInfo5.setCreateTime(System.currentTimeMillis());
		newsCareInfo5.setIsEnable(1);
		newsCareInfo5.setPosition(5);
		insert(newsCareInfo5);
		listNewCreate.add(newsCareInfo5);
		return listNewCreate;
	}
}

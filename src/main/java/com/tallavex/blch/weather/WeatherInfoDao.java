/*
 * Stores weather data for each city in a SQLite table, looked up either by cityId or by the pair
 * of city and district names. The constructor opens a writable database through the nested helper,
 * which creates the weatherInfo table and recreates it on a version change. Every method then
 * works on that one connection, and the query methods return null when no row matches.
 */
package com.tallavex.blch.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WeatherInfoDao {
	private SQLiteDatabase db;

	public WeatherInfoDao(Context context) {
		WeatherDBOpenHelper helper = new WeatherDBOpenHelper(context);
		this.db = helper.getWritableDatabase();
	}

	public void insert(WeatherInfo weatherInfo) {
		ContentValues cValue = new ContentValues();
		cValue.put("cityId", weatherInfo.getCityId());
		cValue.put("cityName", weatherInfo.getCityName());
		cValue.put("districtName", weatherInfo.getDistrictName());
		cValue.put("weatherJson", weatherInfo.getWeatherJson());
		cValue.put("updateTime", weatherInfo.getUpdateTime());
		// cityId has no uniqueness rule, so inserting the same id twice stores two rows; the query
		// methods return only the first row the cursor yields.
		db.insert("weatherInfo", null, cValue);
	}

	public void delete(String cityId) {
		// Removes every row with this cityId.
		db.execSQL("DELETE FROM weatherInfo WHERE cityId=?", new String[] { cityId });
	}

	public void update(WeatherInfo weatherInfo) {
		// Only the JSON and the update time change, and the names stay as inserted; nothing
		// happens if no row has this cityId.
		db.execSQL("UPDATE weatherInfo SET weatherJson=?,updateTime=? WHERE cityId=?", new Object[] { weatherInfo.getWeatherJson(), weatherInfo.getUpdateTime(), weatherInfo.getCityId() });
	}

	public WeatherInfo queryByCityId(String cityId) {
		WeatherInfo ret = null;
		Cursor c = db.rawQuery("SELECT cityId,cityName,districtName,weatherJson,updateTime FROM weatherInfo WHERE cityId=?", new String[] { cityId });
		if (c != null) {
			if (c.moveToNext()) {
				WeatherInfo weatherInfo = new WeatherInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4));
				ret = weatherInfo;
			}
			c.close();
		}
		return ret;
	}

	public WeatherInfo query(String cityName, String districtName) {
		WeatherInfo ret = null;
		// Returns null when either name is null, since a null cannot be bound to the query and
		// would never match with "=" anyway.
		if (cityName == null || districtName == null) {
			return ret;
		}
		Cursor c = db.rawQuery("SELECT cityId,cityName,districtName,weatherJson,updateTime FROM weatherInfo WHERE cityName=? AND districtName=?", new String[] { cityName, districtName });
		if (c != null) {
			if (c.moveToNext()) {
				WeatherInfo weatherInfo = new WeatherInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4));
				ret = weatherInfo;
			}
			c.close();
		}
		return ret;
	}

	/**
	 * 天气信息表
	 */
	private class WeatherDBOpenHelper extends SQLiteOpenHelper {
		public WeatherDBOpenHelper(Context context) {
			// Version 3; raising this number triggers onUpgrade.
			super(context, "weather.db", null, 3);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE weatherInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,cityId VARCHAR(50), cityName VARCHAR(100), districtName VARCHAR(100), weatherJson VARCHAR(1024), updateTime NUMBER(24))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any upgrade drops all stored weather and rebuilds an empty table.
			db.execSQL("DROP TABLE IF EXISTS weatherInfo");
			onCreate(db);
		}
	}
}

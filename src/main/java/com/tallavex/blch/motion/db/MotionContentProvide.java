/*
 * Keeps each user's motion records for one day as a single JSON text in the motioninfo table, one
 * row per date and uid, and reads them back as MotionInfo lists through Gson. A write updates that
 * day's row when one exists and inserts one otherwise. Every date argument is cut at its first
 * space, so a value that carries a time is reduced to its day part. The database is opened
 * writable in the constructor and stays open until closeDateBase.
 */
package com.tallavex.blch.motion.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.blch.motion.MotionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动相关的内容提供者 ，用于存储和读取数据库
 */

public class MotionContentProvide {
    private SQLiteDatabase db;
    private Gson gson;


    public MotionContentProvide(Context context) {
        MotionDataBase dateBaseWeather = new MotionDataBase(context);
        // Opened once; every method below shares this handle.
        db = dateBaseWeather.getWritableDatabase();

        gson = new Gson();
    }

    /**
     * 保存或更新当前数据
     *
     * @param date
     * @param content
     */
    public void insertOrSave(String date, String content, String uid) {
        // An empty date, content or uid makes the call do nothing.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(content) || TextUtils.isEmpty(uid)) {
            return;
        }

        Cursor c = null;
        try {
            // Looked up by the day part only: for a date value with a space and a time after it,
            // only the text before the space is used as the key, and the same key is used for the
            // update or insert.
            c = db.rawQuery("SELECT date,content FROM motioninfo WHERE date=? AND uid=?", new String[]{date.split(" ")[0], uid});
            if (c != null && c.moveToFirst()) {
                db.execSQL("UPDATE motioninfo SET content=? WHERE date=? AND uid=?", new Object[]{content, date.split(" ")[0], uid});
            } else {
                db.execSQL("INSERT INTO motioninfo(date,content,uid) VALUES(?,?,?)", new Object[]{date.split(" ")[0], content, uid});
            }
        } catch (Exception e) {
            // If the lookup or update throws, a plain insert is tried as a fallback; a second
            // failure is only printed.
            try {
                db.execSQL("INSERT INTO motioninfo(date,content,uid) VALUES(?,?,?)", new Object[]{date.split(" ")[0], content, uid});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 删除指定日期的数据
     *
     * @param date
     */
    public void deleteTodayBefor(String date, String uid) {
        // Removes the single row matching the day part of date and the uid.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(uid)) {
            return;
        }

        try {
            db.execSQL("DELETE FROM motioninfo WHERE date=? AND uid=?", new Object[]{date.split(" ")[0], uid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询当前用户的所有从开始使用所有的运动数据
     *
     * @return
     */
    public List<MotionInfo> queryMotionAll(String uid) {
        // Returns null for an empty uid and otherwise a list, which may be empty.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        List<MotionInfo> motionInfoList = new ArrayList<>();

        try {
            Cursor c = db.rawQuery("SELECT date,content FROM motioninfo WHERE uid=?", new String[]{uid});
            if (c != null) {
                while (c.moveToNext()) {
                    String content = c.getString(1);
                    // Each row's JSON list is appended in cursor order, so the result joins all of
                    // the user's stored days into one flat list.
                    List<MotionInfo> tmpList = (List) gson.fromJson(content, new TypeToken<List<MotionInfo>>() {
                    }.getType());

                    for (int i = 0; i < tmpList.size(); i++) {
                        motionInfoList.add(tmpList.get(i));
                    }
                }

                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return motionInfoList;
    }

    /**
     * 查找指定日期的运动数据
     *
     * @param date
     * @return
     */
    public List<MotionInfo> queryTodayMotion(String date, String uid) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(date)) {
            return null;
        }
        // Starts as an empty list, so a day with no row returns an empty list rather than null.
        List<MotionInfo> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT date,content FROM motioninfo WHERE date=? AND uid=?", new String[]{date.split(" ")[0], uid});
            if (c != null && c.moveToFirst()) {
                String content = c.getString(1);
                list = (List) gson.fromJson(content, new TypeToken<List<MotionInfo>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Closes the handle that every method above shares; call it once this instance is no longer
     * needed.
     */
    public void closeDateBase() {
        if (db != null) {
            db.close();
        }
    }
}

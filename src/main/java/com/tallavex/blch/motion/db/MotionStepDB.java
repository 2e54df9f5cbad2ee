/*
 * Wraps the motionStep table for the step service, with hourly rows keyed by uid, date and
 * hourTime. Reads return MotionInfo lists or step sums. Writes either update one hour in place or
 * insert a batch, and deletes clear one day or a whole user. An empty uid turns each public method
 * into a no-op that returns null, 0 or nothing. Apart from the constructor, which may throw while
 * opening the database, errors are printed rather than thrown.
 */
package com.tallavex.blch.motion.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tallavex.blch.motion.MotionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动的相关数据库
 */
public class MotionStepDB {
    private SQLiteDatabase db;

    public MotionStepDB(Context context) throws Exception {
        MotionDataBase motionDataBase = new MotionDataBase(context);
        db = motionDataBase.getWritableDatabase();
    }

    /**
     * Rebuilds each row's hourDate as date, a space and hourTime, the same form that
     * saveMotionList splits, so rows read here can be stored back unchanged.
     */
    public List<MotionInfo> queryMotion(String uid, String date) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        List<MotionInfo> list = new ArrayList<>();
        try {
            Cursor c = db.rawQuery("SELECT * FROM motionStep WHERE uid=? and date=?", new String[]{uid, date});

            if (c != null) {
                while (c.moveToNext()) {
                    MotionInfo motionInfo = new MotionInfo();
                    motionInfo.setHourDate(date + " " + c.getString(c.getColumnIndex("hourTime")));
                    motionInfo.setHourStep(c.getInt(c.getColumnIndex("stepCount")));
                    list.add(motionInfo);
                }

                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Totals one day for one user with SQL SUM instead of summing in Java.
     */
    public int queryMotionCount(String uid, String date) {
        if (TextUtils.isEmpty(uid)) {
            return 0;
        }

        int count = 0;

        try {
            Cursor c = db.rawQuery("SELECT SUM(stepCount) AS n FROM motionStep WHERE uid=? and date=?", new String[]{uid, date});
            if (c != null) {
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }

                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }


    /**
     * Returns 0 when the hour has no row yet; stepChange relies on this to start a new hour at 1.
     */
    public int getHourStepCount(String uid, String date, String hourTime) {
        if (TextUtils.isEmpty(uid)) {
            return 0;
        }

        int stepCount = 0;
        try {
            Cursor c = db.rawQuery("SELECT stepCount FROM motionStep WHERE uid=? and date=? and hourTime=?", new String[]{uid, date, hourTime});

            if (c != null) {
                if (c.moveToFirst()) {
                    stepCount = c.getInt(0);
                }

                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stepCount;
    }

    /**
     * Checks for the row first so that each uid, date and hourTime keeps a single row, because the
     * table declares no unique constraint on these columns.
     */
    public void saveOrUpdateStep(String uid, String date, String hourTime, int hourStep) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            if (isHasStep(uid, date, hourTime)) {
                db.execSQL("UPDATE motionStep SET stepCount=? WHERE uid=? AND date=? AND hourTime=?", new Object[]{hourStep, uid, date, hourTime});
            } else {
                db.execSQL("INSERT INTO motionStep(uid, date,hourTime,stepCount) VALUES(?,?,?,?)", new Object[]{uid, date, hourTime, hourStep});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The step service calls this before replacing a day with server data and after a finished day
     * has been uploaded.
     */
    public void clearDayData(String uid, String date) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            db.execSQL("DELETE FROM motionStep WHERE date=? AND uid=?", new Object[]{date, uid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearData(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            db.execSQL("DELETE FROM motionStep WHERE uid=?", new Object[]{uid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts without checking for existing rows, so callers clear the day first when rows may
     * already be there; list must not be null.
     */
    public void saveMotionList(String uid, List<MotionInfo> list) {
        if (TextUtils.isEmpty(uid) || list.isEmpty()) {
            return;
        }

        try {
            // One transaction covers the whole batch: if any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every insert made
            // by this call.
            db.beginTransaction();

            for (MotionInfo info : list) {
                String[] date = info.getHourDate().split(" ");
                if (date != null && date.length == 2) {
                    db.execSQL("INSERT INTO motionStep(uid, date,hourTime,stepCount) VALUES(?,?,?,?)", new Object[]{uid, date[0], date[1], info.getHourStep()});
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * True when at least one row exists for that hour.
     */
    private boolean isHasStep(String uid, String date, String hourTime) {
        boolean isHas = false;

        try {
            Cursor c = db.rawQuery("SELECT * FROM motionStep WHERE uid=? and date=? and hourTime=?", new String[]{uid, date, hourTime});
            if (c != null) {
                isHas = c.moveToFirst();

                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isHas;
    }
}

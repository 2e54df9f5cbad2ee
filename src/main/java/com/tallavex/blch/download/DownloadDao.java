package com.tallavex.blch.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录，存在download.db中，以下载地址为主键
 */
public class DownloadDao {

    private final SQLiteOpenHelper helper;

    public DownloadDao(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE download(path VARCHAR(1024) PRIMARY KEY, fileLength INTEGER, done INTEGER, isLoading INTEGER, name VARCHAR(255))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * 地址的下载记录，没有时返回null
     */
    public DownloadInfo query(String path) {
        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT fileLength, done, isLoading, name FROM download WHERE path=?", new String[]{path});
        try {
            return c.moveToFirst() ? new DownloadInfo(path, c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3)) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 全部下载记录(下载管理)
     */
    public List<DownloadInfo> queryAll() {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT path, fileLength, done, isLoading, name FROM download", null);
        try {
            while (c.moveToNext()) {
                list.add(new DownloadInfo(c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getString(4)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 保存整条记录，已有时覆盖
     */
    public void save(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("path", info.getPath());
        values.put("fileLength", info.getFileLength());
        values.put("done", info.getDone());
        values.put("isLoading", info.getIsLoading());
        values.put("name", info.getName());
        helper.getWritableDatabase().replace("download", null, values);
    }

    /**
     * 只改状态，如暂停
     */
    public void updateStatus(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("isLoading", info.getIsLoading());
        helper.getWritableDatabase().update("download", values, "path=?", new String[]{info.getPath()});
    }
}

/*
 * Exposes the noticeinfo table of NoticeDataBase through a content provider with one matched path.
 * onCreate builds the helper and stores it in a static field that every other method reads, so it
 * must run before any query or write. A query returns one page of all rows, newest date first,
 * with no per-user filter. insert and delete notify observers of the table's content URI after
 * writing, and update does so only when its statement succeeds.
 */
package com.tallavex.blch.notification.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

public class NoticeContentProvide extends ContentProvider {
    /**
     * Shared by every instance and assigned only in onCreate, so it stays null until the provider
     * has been created.
     */
    public static NoticeDataBase helper = null;
    private static UriMatcher mUriMatcher;
    private final int Notice = 1;
    private static final String AUTHORITY = "com.tallavex.blch.notification.db.NoticeContentProvide";
    private final String tableName = "noticeinfo";
    private final Uri AUTHORITY_URI = Uri
            .parse("content://com.tallavex.blch.notification.db.NoticeContentProvide");
    private final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI,
            tableName);

    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 is the only registered match, and query returns null for any other URI. insert,
        // delete and update never consult the matcher.
        mUriMatcher.addURI(AUTHORITY, "noticeinfo", 1);
    }

    @Override
    public boolean onCreate() {
        helper = new NoticeDataBase(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        switch (mUriMatcher.match(uri)) {
            case 1:
                SQLiteDatabase db = helper.getWritableDatabase();
                // Projection, selection and sortOrder are ignored. selectionArgs[0] is a 1-based
                // page number and selectionArgs[1] the row count. The offset moves ten rows per
                // page, so args {"2","10"} give limit 10,10. url and type are returned alongside
                // the common columns.
                c = db.rawQuery("SELECT id,title,message,date,isread,url,type FROM "
                                + tableName
                                + " order by date desc limit "
                                + (Integer.parseInt(selectionArgs[0]) - 1) * 10
                                + ","
                                + Integer.parseInt(selectionArgs[1])
                        , null);
                break;
            default:
                break;
        }
        return c;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A constraint failure, such as a duplicate id, throws SQLException. The returned number
        // is SQLite's rowid, not the text id column.
        long id = db.insertOrThrow(tableName, null, values);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return id > 0 ? ContentUris.withAppendedId(uri, id) : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The selection string is ignored and rows are matched by id alone, so selectionArgs must
        // hold exactly one id.
        int deletedNum = db.delete(tableName, "id=?", selectionArgs);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return deletedNum;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // values and selection are ignored. selectionArgs[0] is the new isread value and
        // selectionArgs[1] the row id; any extra args are dropped.
        String[] temp = new String[2];
        temp[0] = selectionArgs[0];
        temp[1] = selectionArgs[1];
        try {
            db.execSQL("UPDATE " + tableName
                    + " SET isread=? WHERE id=?", temp);
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Errors are printed and swallowed, and 0 is returned whether or not a row changed.
        return 0;
    }
}

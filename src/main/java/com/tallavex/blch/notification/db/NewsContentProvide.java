/*
 * Exposes the notificationnewsinfo table of NewsDataBase through a content provider with one
 * matched path. onCreate builds the helper and stores it in a static field that every other method
 * reads, so it must run before any query or write. A query returns one page of the current user's
 * rows, newest date first. insert and delete notify observers of the table's content URI after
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

import com.tallavex.blch.common.User;

public class NewsContentProvide extends ContentProvider {
    /**
     * Shared by every instance and assigned only in onCreate, so it stays null until the provider
     * has been created.
     */
    public static NewsDataBase helper = null;
    private static UriMatcher mUriMatcher;
    private final int News = 1;
    private static final String AUTHORITY = "com.tallavex.blch.notification.db.NewsContentProvide";
    private final String tableName = "notificationnewsinfo";
    private final Uri AUTHORITY_URI = Uri
            .parse("content://com.tallavex.blch.notification.db.NewsContentProvide");
    private final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI,
            tableName);

    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 is the only registered match, and query returns null for any other URI. insert,
        // delete and update never consult the matcher.
        mUriMatcher.addURI(AUTHORITY, "notificationnewsinfo", 1);
    }

    @Override
    public boolean onCreate() {
        helper = new NewsDataBase(getContext());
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
                // page number and selectionArgs[1] the row count. The offset steps by ten per page
                // whatever the count, so args {"3","10"} give limit 20,10. Rows are filtered by
                // the current User id, bound to the single ? argument.
                c = db.rawQuery("SELECT id,title,message,date,isread FROM "
                                + tableName
                                + " WHERE uid=? order by date desc limit "
                                + (Integer.parseInt(selectionArgs[0]) - 1) * 10
                                + ","
                                + Integer.parseInt(selectionArgs[1]),
                        new String[]{User.getInstance().getId()});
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
        // selectionArgs[1] the row id; they are copied into a two-element array, so any extra args
        // are dropped.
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
        // Errors from execSQL are printed and swallowed, and 0 is returned whether or not a row
        // changed.
        return 0;
    }
}

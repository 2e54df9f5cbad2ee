package com.tallavex.blch;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Test setup: the phone's contacts, call log and SMS providers, which a device has and Robolectric
 * does not, as small SQLite-backed providers under their real authorities. They answer the URIs
 * and columns of ContactsContract, CallLog and Telephony that the app uses.
 */
public final class Providers {
    private Providers() {
    }

    public static void install() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(Sms.class, "sms");
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Adds a contact with its numbers and returns its contact id. */
    public static long addContact(String name, String... phones) {
        ContentValues account = new ContentValues();
        account.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
        long raw = Long.parseLong(resolver().insert(ContactsContract.RawContacts.CONTENT_URI, account).getLastPathSegment());
        addData(raw, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name);
        for (String phone : phones) {
            addData(raw, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone);
        }
        return raw;
    }

    private static void addData(long raw, String mimetype, String data1) {
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", raw);
        v.put("mimetype", mimetype);
        v.put("data1", data1);
        resolver().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    public static long addCall(String number, int type, long date, long duration) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.DURATION, duration);
        return Long.parseLong(resolver().insert(CallLog.Calls.CONTENT_URI, v).getLastPathSegment());
    }

    /** Adds a message to the box of its type (1 inbox, 2 sent) and returns its thread id. */
    public static long addSms(String address, int type, String body, long date, boolean read) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("type", type);
        v.put("body", body);
        v.put("date", date);
        v.put("read", read ? 1 : 0);
        resolver().insert(Telephony.Sms.CONTENT_URI, v);
        return threadOf(address);
    }

    public static long threadOf(String address) {
        return ((Sms) provider("sms")).thread(address);
    }

    /** Rows of a provider's table as "col=value" lists, for checks. */
    public static List<ContentValues> rows(String authority, String sql, String... args) {
        Cursor c = ((Base) provider(authority)).db.rawQuery(sql, args);
        List<ContentValues> rows = new java.util.ArrayList<ContentValues>();
        while (c.moveToNext()) {
            ContentValues v = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(c, v);
            rows.add(v);
        }
        c.close();
        return rows;
    }

    private static ContentProvider provider(String authority) {
        return resolver().acquireContentProviderClient(authority).getLocalContentProvider();
    }

    /** A provider whose URIs each read from a table or view and write to a table. */
    abstract static class Base extends ContentProvider {
        SQLiteDatabase db;

        abstract String schema();

        /** The table or sub-query a read of this URI goes to. */
        abstract String source(Uri uri);

        /** The table a write goes to, and the values the path adds. */
        abstract String table(Uri uri, ContentValues values);

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String sql : schema().split(";(?! END)")) {
                db.execSQL(sql);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(source(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values = new ContentValues(values);
            long id = db.insert(table(uri, values), null, values);
            changed(uri);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int n = db.update(table(uri, new ContentValues()), values, selection, args);
            changed(uri);
            return n;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int n = db.delete(table(uri, new ContentValues()), selection, args);
            changed(uri);
            return n;
        }

        void changed(Uri uri) {
            getContext().getContentResolver().notifyChange(uri, null);
            // Robolectric matches observers by path prefix: one on "content://sms/" needs the root too.
            getContext().getContentResolver().notifyChange(Uri.parse("content://" + uri.getAuthority() + "/"), null);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    public static class Contacts extends Base {
        private static final String NAME = "'" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";
        private static final String PHONE = "'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
        private static final String PHOTO = "'" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";

        @Override
        String schema() {
            return "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT, account_type TEXT);"
                    + "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data15 BLOB);"
                    + "CREATE TRIGGER raw_deleted AFTER DELETE ON raw_contacts BEGIN DELETE FROM data WHERE raw_contact_id = old._id; END;"
                    + "CREATE VIEW contacts AS SELECT contact_id AS _id, (SELECT data1 FROM data WHERE raw_contact_id = r._id AND mimetype = " + NAME
                    + ") AS display_name FROM raw_contacts r GROUP BY contact_id;"
                    + "CREATE VIEW view_data AS SELECT d.*, r.contact_id, c.display_name, (SELECT p._id FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = "
                    + PHOTO + ") AS photo_id FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                    + " JOIN contacts c ON c._id = r.contact_id";
        }

        @Override
        String source(Uri uri) {
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("data") && path.size() > 1) {
                return "(SELECT * FROM view_data WHERE mimetype = " + PHONE + ")";
            } else if (path.get(0).equals("phone_lookup")) {
                String number = path.get(1).replaceAll("[^0-9]", "").replaceFirst("^86(1\\d{10})$", "$1");
                return "(SELECT contact_id AS _id, display_name FROM view_data WHERE mimetype = " + PHONE
                        + " AND replace(replace(data1, ' ', ''), '-', '') IN ('" + number + "', '+86" + number + "'))";
            } else if (path.get(0).equals("contacts") && path.size() == 3) {
                return "(SELECT data15 FROM view_data WHERE mimetype = " + PHOTO + " AND contact_id = " + Long.parseLong(path.get(1)) + ")";
            } else if (path.get(0).equals("raw_contacts") && path.size() == 2) {
                return "(SELECT * FROM raw_contacts WHERE _id = " + Long.parseLong(path.get(1)) + ")";
            }
            return path.get(0).equals("data") ? "view_data" : path.get(0);
        }

        @Override
        String table(Uri uri, ContentValues values) {
            return uri.getPathSegments().get(0);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri inserted = super.insert(uri, values);
            if (table(uri, values).equals("raw_contacts")) {
                db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE contact_id IS NULL");
            }
            return inserted;
        }
    }

    public static class Calls extends Base {
        @Override
        String schema() {
            return "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER,"
                    + " type INTEGER, name TEXT, new INTEGER DEFAULT 1)";
        }

        @Override
        String source(Uri uri) {
            return "calls";
        }

        @Override
        String table(Uri uri, ContentValues values) {
            return "calls";
        }
    }

    public static class Sms extends Base {
        private static final List<String> BOXES = java.util.Arrays.asList("", "inbox", "sent", "draft");

        @Override
        String schema() {
            return "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person TEXT, date INTEGER,"
                    + " read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER, body TEXT);"
                    + "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT UNIQUE)";
        }

        long thread(String address) {
            db.execSQL("INSERT OR IGNORE INTO threads (address) VALUES (?)", new Object[]{address});
            Cursor c = db.rawQuery("SELECT _id FROM threads WHERE address = ?", new String[]{address});
            c.moveToFirst();
            long id = c.getLong(0);
            c.close();
            return id;
        }

        @Override
        String source(Uri uri) {
            List<String> path = uri.getPathSegments();
            if (path.isEmpty()) {
                return "sms";
            } else if (path.get(0).equals("conversations")) {
                return "(SELECT * FROM sms WHERE thread_id = " + Long.parseLong(path.get(1)) + ")";
            }
            return "(SELECT * FROM sms WHERE type = " + BOXES.indexOf(path.get(0)) + ")";
        }

        @Override
        String table(Uri uri, ContentValues values) {
            List<String> path = uri.getPathSegments();
            if (!path.isEmpty() && BOXES.contains(path.get(0))) {
                values.put("type", BOXES.indexOf(path.get(0)));
            }
            if (values.containsKey("address") && !values.containsKey("thread_id")) {
                values.put("thread_id", thread(values.getAsString("address")));
            }
            return "sms";
        }
    }
}

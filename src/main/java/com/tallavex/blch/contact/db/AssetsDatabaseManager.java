package com.tallavex.blch.contact.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 打开assets里随应用发布的数据库：压缩包第一次用时解压到应用的数据库目录，之后直接打开
 */
public class AssetsDatabaseManager {
    private static AssetsDatabaseManager instance;
    private Context context;
    private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    private AssetsDatabaseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void initManager(Context context) {
        if (instance == null) {
            instance = new AssetsDatabaseManager(context);
        }
    }

    public static AssetsDatabaseManager getAssetsDatabaseManager() {
        return instance;
    }

    /**
     * 按assets里的文件名取数据库(.zip为压缩包，解压出其中的数据库文件)，失败返回null
     */
    public synchronized SQLiteDatabase getDatabase(String dbfile) {
        SQLiteDatabase db = databases.get(dbfile);
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(dbfile.replace(".zip", ".db"));
        try {
            if (!file.exists()) {
                copyFromAssets(dbfile, file);
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            databases.put(dbfile, db);
            return db;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    private void copyFromAssets(String dbfile, File target) throws Exception {
        target.getParentFile().mkdirs();
        File tmp = new File(target.getPath() + ".tmp");
        InputStream in = context.getAssets().open(dbfile);
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            if (dbfile.endsWith(".zip")) {
                ZipInputStream zip = new ZipInputStream(in);
                in = zip;
                ZipEntry entry = zip.getNextEntry();
                if (entry == null) {
                    throw new IllegalStateException(dbfile + " is empty");
                }
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        tmp.renameTo(target);
    }
}

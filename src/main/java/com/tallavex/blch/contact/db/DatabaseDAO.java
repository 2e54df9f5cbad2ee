package com.tallavex.blch.contact.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 号码归属地查询：aera_code表按固话区号(不含0)，number表按手机号前三位和第4到7位
 */
public class DatabaseDAO {
    private SQLiteDatabase db;

    public DatabaseDAO(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * 按区号查省市，查不到返回null
     */
    public Map<String, String> queryAeraCode(String areaCode) {
        return query("SELECT province, city FROM aera_code WHERE code = ?", areaCode);
    }

    /**
     * 按手机号前缀和中间四位查省市，查不到返回null
     */
    public Map<String, String> queryNumber(String prefix, String center) {
        return query("SELECT province, city FROM number WHERE prefix = ? AND center = ?", prefix, center);
    }

    private Map<String, String> query(String sql, String... args) {
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery(sql, args);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("province", cursor.getString(0));
            map.put("city", cursor.getString(1));
            return map;
        } finally {
            cursor.close();
        }
    }
}

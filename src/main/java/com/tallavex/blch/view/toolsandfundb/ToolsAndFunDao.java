/*
 * Stores and reads app entries in the toolsandfun table, grouped by their classify value. The
 * constructor opens a writable database through ToolsAndFunDBHelp and keeps it in db, which every
 * method shares until closeDateBase closes it. A caller can replace one group by calling deleteAll
 * and then insertAll with entries of the same classify, and read it back with queryAll.
 */
package com.tallavex.blch.view.toolsandfundb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallavex.blch.network.response.toolsandfun.ToolsAndFunRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：  1.插入多条为表单数据(bean)
 */
public class ToolsAndFunDao {
    /**
     * Writable handle opened in the constructor and used by every query until closeDateBase.
     */
    private SQLiteDatabase db;

    public ToolsAndFunDao(Context context) {
        ToolsAndFunDBHelp abnormalassistantDBHelp = new ToolsAndFunDBHelp(context);
        db = abnormalassistantDBHelp.getWritableDatabase();
    }

    /**
     * add items
     *
     * @param listBean
     */
    public void insertAll(List<ToolsAndFunRes.ListBean> listBean) {

        // Each row is its own INSERT with bound values. A failure such as a duplicate appId jumps
        // to the catch, so rows already written stay and the rest of the list is skipped; a null
        // list also ends up in the catch and is only printed.
        try {


            for (int i = 0; i < listBean.size(); i++) {
                db.execSQL("INSERT INTO toolsandfun(appId ,name,appPackage,appIcon,downloadUrl,appDetail,appSize,versionName,versionCode,createTime,classify) VALUES(?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{listBean.get(i).getAppId(), listBean.get(i).getName(),
                                listBean.get(i).getAppPackage(), listBean.get(i).getAppIcon(), listBean.get(i).getDownloadUrl(),
                                listBean.get(i).getAppDetail(), listBean.get(i).getAppSize(), listBean.get(i).getVersionName(),
                                listBean.get(i).getVersionCode(), listBean.get(i).getCreateTime(), listBean.get(i).getClassify()});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * delete all items of the given classify
     */
    public void deleteAll(String type) {
        try {
            // The type is bound as an argument and matched exactly; rows with any other classify
            // value are kept.
            db.execSQL("DELETE FROM toolsandfun where classify=?", new String[]{type});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * query all items of the given classify, return list
     *
     * @return List<ToolsAndFunRes.ListBean>
     */
    public List<ToolsAndFunRes.ListBean> queryAll(String type) {

        // Only rows whose classify equals type are read; each becomes a new ListBean with every
        // column copied by name, and the list is empty when none match.
        Cursor c = db.rawQuery("SELECT appId,name,appPackage,appIcon,downloadUrl,appDetail,appSize,versionName,versionCode,createTime,classify FROM toolsandfun where classify=?", new String[]{type});

        List<ToolsAndFunRes.ListBean> list = new ArrayList<ToolsAndFunRes.ListBean>();
        ToolsAndFunRes.ListBean info;

        if (c != null) {
            while (c.moveToNext()) {

                info = new ToolsAndFunRes.ListBean();
                info.setAppId((c.getString(c.getColumnIndex("appId"))));
                info.setName((c.getString(c.getColumnIndex("name"))));
                info.setAppPackage(c.getString(c.getColumnIndex("appPackage")));
                info.setAppIcon((c.getString(c.getColumnIndex("appIcon"))));
                info.setDownloadUrl((c.getString(c.getColumnIndex("downloadUrl"))));
                info.setAppDetail((c.getString(c.getColumnIndex("appDetail"))));
                info.setAppSize((c.getString(c.getColumnIndex("appSize"))));
                info.setVersionName((c.getString(c.getColumnIndex("versionName"))));
                info.setVersionCode((c.getString(c.getColumnIndex("versionCode"))));
                info.setCreateTime((c.getString(c.getColumnIndex("createTime"))));
                info.setClassify((c.getString(c.getColumnIndex("classify"))));


                list.add(info);
            }
            c.close();
        }
        return list;
    }

    /**
     * 关闭数据库
     */
    public void closeDateBase() {
        // db is not reset here, so later calls on this object reach the closed handle.
        if (null != db) {
            db.close();
        }
    }


}

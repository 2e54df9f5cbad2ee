package com.tallavex.blch.contact.utils;

import android.content.Context;

import com.tallavex.blch.util.Util;

import java.io.File;

/**
 * 拍照和裁剪图片保存的临时文件路径
 */
public class FileHelper {

    /**
     * 相机拍照保存的文件
     */
    public static String getCameraSaveFilePath(Context context) {
        return getDir(context) + File.separator + "camera_temp.jpg";
    }

    /**
     * 选取并裁剪后的图片文件
     */
    public static String getPictureChooseFilePath(Context context) {
        return getDir(context) + File.separator + "choose_temp.jpg";
    }

    private static String getDir(Context context) {
        File dir = new File(Util.getFileRoot(context), "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

package com.tallavex.blch.contact.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、从相册选图和系统裁剪
 */
public class PicUtils {
    private Activity activity;

    public PicUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 从相册选取图片
     */
    public void takePhoto(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相机拍照，照片存到FileHelper.getCameraSaveFilePath
     */
    public void startCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileHelper.getCameraSaveFilePath(activity))));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪成正方形头像，结果的bitmap在返回数据的"data"中
     */
    public void startPhotoZoom(Uri uri, int requestCode) {
        Intent intent = cropIntent(uri, 1, 1, 200, 200);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪背景图，结果存到FileHelper.getPictureChooseFilePath
     */
    public void startPhotoBackground(Activity activity, Uri uri, int requestCode) {
        Intent intent = cropIntent(uri, 2, 1, 720, 360);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileHelper.getPictureChooseFilePath(activity))));
        activity.startActivityForResult(intent, requestCode);
    }

    private Intent cropIntent(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        return intent;
    }

    /**
     * 相册返回的图片的文件路径，取不到时返回null
     */
    public String getPhotoPath(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}

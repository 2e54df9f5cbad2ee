package com.tallavex.blch.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.tallavex.blch.common.SharedPreferencesConfig;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Util {
    /** 字体大小设置1-5对应的正文字号(dip) */
    private static final int[] NORMAL_TEXT_SIZE = {14, 16, 18, 21, 24};

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 透明状态栏
     */
    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 点击震动
     */
    public static void setShake(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }

    /**
     * 应用的文件目录，下载的安装包和缓存都在这里
     */
    public static String getFileRoot(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 目录中已下载的安装包(包名.apk)的路径，没有时返回""
     */
    public static String getApkPath(Context context, File dir, String packageName) {
        File apk = new File(dir, packageName + ".apk");
        return apk.isFile() ? apk.getAbsolutePath() : "";
    }

    /**
     * 交给安装程序的安装包地址：7.0起不能交出file://，经FileProvider给出content://(需授权读取)
     */
    public static Uri getApkUri(Context context, File apk) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        }
        return Uri.fromFile(apk);
    }

    /**
     * 应用是否已安装
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 是否为11位手机号
     */
    public static boolean isMobile(String number) {
        return number != null && Pattern.matches("^1[3-9]\\d{9}$", number.replace(" ", "").replace("+86", ""));
    }

    /**
     * 手机号的运营商，不是手机号时返回null
     */
    public static String getPhoneOperator(String number) {
        if (!isMobile(number)) {
            return null;
        }
        String prefix = number.replace(" ", "").replace("+86", "").substring(0, 3);
        if (Pattern.matches("13[4-9]|147|15[012789]|178|18[23478]|198", prefix)) {
            return "中国移动";
        } else if (Pattern.matches("13[012]|145|15[56]|166|17[56]|18[56]", prefix)) {
            return "中国联通";
        } else if (Pattern.matches("133|149|153|17[37]|18[019]|199", prefix)) {
            return "中国电信";
        }
        return null;
    }

    /**
     * 是否有可用的sim卡
     */
    public static boolean isCanUseSim(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 正文字号，随字体大小设置变化
     */
    public static int setMormalTextSize(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int position = sp.getInt(SharedPreferencesConfig.fontSize, 3);
        if (position < 1 || position > NORMAL_TEXT_SIZE.length) {
            position = 3;
        }
        return NORMAL_TEXT_SIZE[position - 1];
    }

    public static int setTitleTextSize(Context context) {
        return setMormalTextSize(context) + 4;
    }

    public static int setLitterTextSize(Context context) {
        return setMormalTextSize(context) - 3;
    }

    /**
     * 打开相册
     */
    public static void openPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivity(intent);
    }

    public static boolean isToday(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}

/*
 * Sets up app-wide services when the process starts, and holds state the rest of the app reads
 * through the static instance and static helpers. onCreate must assign sp and instance first: the
 * static cookie and login helpers read sp, and initImageLoader and logout reach through instance.
 * Activities register with addActivity, and exit and backToMain finish them from the top of that
 * stack down. Login state comes only from the stored user id and mobile, and logout clears the
 * user singleton, the stored user info and the cookies.
 */
package com.tallavex.blch.main;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.tallavex.blch.main.common.LocationInfo;
import com.tallavex.blch.main.common.SharedPreferencesConfig;
import com.tallavex.blch.main.common.User;
import com.tallavex.blch.main.login.UserSharedPreferences;
import com.tallavex.blch.main.skin.db.SkinDao;
import com.tallavex.blch.main.util.DeviceUtil;
import com.tallavex.blch.main.util.NetUtil;
import com.tallavex.blch.main.util.Util;
import com.tallavex.blch.main.wallpaper.db.WallpaperDao;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.Set;
import java.util.Stack;

public class MyApplication extends Application {

    /**
     * Activities in the order addActivity registered them; the last element is treated as the
     * current one.
     */
    private Stack<Activity> activityStack = new Stack<Activity>();
    public static int mNetWorkState;
    public static MyApplication instance;
    private static SharedPreferences sp;

    private LocationInfo locationInfo;
    private String cityCode;


    @Override
    public void onCreate() {
        super.onCreate();
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        instance = MyApplication.this;
        // A snapshot taken once at startup; nothing in this class updates it later.
        mNetWorkState = NetUtil.getNetworkState(this);
        initSpeech();
        initTCAgent();
        initJPush(this);
        initImageLoader(getApplicationContext());
        setDefSkinWallpaper();
        initContactObserver();
        // Turns on the debug flag for the whole run, overriding the field's false default.
        setLogDebug(true);
    }

    public void initContactObserver() {
        //创建一个内容监听者
        ContentObserver contactsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // Sends the older single-argument callback to the two-argument version so both
                // paths behave the same.
                onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Any contacts change sets uploadContactsPhone to false; commit writes it
                // synchronously before returning.
                sp.edit().putBoolean("uploadContactsPhone", false).commit();
            }
        };
        ContentResolver contentResolver = getApplicationContext().getContentResolver();

        if (contentResolver != null) {
            // Passing true for notifyForDescendants makes changes to URIs below the contacts URI
            // trigger the observer too.
            try {
                //注册联系人的内容观察者
                contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
            } catch (NullPointerException e) {

            }

        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 设置默认的背景和壁纸
     */
    private void setDefSkinWallpaper() {
        new SkinDao(getApplicationContext()).setDefaultSkin();
        new WallpaperDao(getApplicationContext()).setDefWallpaper();
    }

    /**
     * 初始化语音
     */
    private void initSpeech() {
        SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APP_ID");
    }

    /**
     * 初始化统计
     */
    private void initTCAgent() {
        // Turns on the analytics library's logging before init, and reports uncaught exceptions
        // once init has run.
        TCAgent.LOG_ON = true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
    }

    /**
     * 初始化异常信息处理
     */
    private void initCrash() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    /**
     * 极光推送
     *
     * @param context
     */
    public void initJPush(Context context) {
        try {
            // 初始化极光推送功能，表示开启了推送
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
            // Uses the device id as the push alias; the callback only logs the result code, alias
            // and tags.
            JPushInterface.setAlias(context, DeviceUtil.getDeviceId(this), new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Log.d("push", "i = " + i + "    s = " + s + "   set = " + set);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void initImageLoader(Context context) {
        // Uses a 2 MB (2 * 1024 * 1024 = 2,097,152 bytes) LRU memory cache, keeps one decoded size
        // per image, caps decoding for memory at 480x800, and runs three loader threads one step
        // below normal priority. LIFO ordering loads the newest request first. The disc cache
        // folder is imageCrash under Util.getFileRoot(instance), so instance must already be set.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCache(new UnlimitedDiscCache(new File(Util.getFileRoot(instance) + File.separator + "imageCrash")))
                .discCacheFileCount(100)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The loader has to be initialised here before any image is displayed through ImageLoader.
        ImageLoader.getInstance().init(config);
    }


    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * A null item is ignored; otherwise the activity is finished and removed from the stack.
     */
    public void destorySelf(Activity item) {
        if (item != null) {
            item.finish();
            activityStack.remove(item);
        }
    }

    /**
     * Returns null when the stack is empty, and exit's loop uses that to stop.
     */
    private Activity currentActivity() {
        Activity activity = null;

        if (activityStack.size() > 0) {
            activity = activityStack.lastElement();
        }
        return activity;
    }


    /**
     * 退出程序 ,结束所有的Activity,释放语音合成
     */
    public void exit() {
        try {
            // Each pass finishes and removes the top activity, so the loop stops once the stack is
            // empty.
            while (true) {
                Activity activity = currentActivity();
                if (activity == null) {
                    break;
                }
                destorySelf(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The synthesizer is destroyed only if one exists.
        if (SpeechSynthesizer.getSynthesizer() != null) {
            SpeechSynthesizer.getSynthesizer().destroy();
        }
    }

    /**
     * 一直退到主界面
     */
    public void backToMain() {
        // Finishes activities from the top down until one whose class name contains "Launcher" is
        // on top. For the stack [Launcher, A, B], B and then A are finished and Launcher stays. If
        // no such activity exists, the stack is emptied.
        while (activityStack.size() > 0) {
            Activity activity = activityStack.lastElement();
            String className = activity.getComponentName().getClassName();
            if (className.contains("Launcher")) {
                break;
            } else {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }

    /**
     * 获取应用当前版本号
     */
    public String getVersion() {
        // Concatenating with "" turns the numeric version code into its decimal text.
        String result = "" + DeviceUtil.getVersionCode(getApplicationContext());
        return result;
    }

    /**
     * 获取手机id
     *
     * @return
     */
    public String getDeviceId_2() {
        // The concatenation gives the text "null" if DeviceUtil returns null.
        String DeviceId = "" + DeviceUtil.getDeviceId(getApplicationContext());
        return DeviceId;
    }


    public static SharedPreferences getSp() {
        return sp;
    }

    public static void setCookies(String ck) {
        // commit writes synchronously, so a following getCookies sees the new value.
        sp.edit().putString("cookies", ck).commit();
    }

    public static String getCookies() {
        // Returns an empty string when no cookie has been stored.
        return sp.getString("cookies", "");
    }

    /**
     * 用户是否登录
     *
     * @return
     */
    public static boolean isLogin() {
        // True only when both the stored user id and the mobile are non-empty; either one missing
        // counts as logged out.
        return !TextUtils.isEmpty(sp.getString(SharedPreferencesConfig.userId, "")) &&
                !TextUtils.isEmpty(sp.getString(SharedPreferencesConfig.userMobile, ""));
    }


    /**
     * 账号退出
     */
    public static void logout() {
        // Clears the in-memory user, then the stored user info, then the cookies; it needs
        // instance to be set.
        User.getInstance().setUserEmpty();
        UserSharedPreferences userSharedPreferences = new UserSharedPreferences().getInstance(instance.getApplicationContext());
        userSharedPreferences.deleteUserInfo();
        setCookies("");
    }

    /**
     * 存储百度定位后的地址
     *
     * @param bdLocation
     */
    public void setLocationInfo(BDLocation bdLocation) {
        // Replaces any earlier location with a new object; only province, city, latitude and
        // longitude are copied.
        locationInfo = new LocationInfo();
        locationInfo.province = bdLocation.getProvince();
        locationInfo.city = bdLocation.getCity();
        locationInfo.lat = bdLocation.getLatitude();
        locationInfo.lon = bdLocation.getLongitude();
    }

    public LocationInfo getLocationInfo() {
        // Null until setLocationInfo is first called.
        return locationInfo;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    private boolean logDebug = false;

    public void setLogDebug(boolean logDebug) {
        this.logDebug = logDebug;
    }

    public boolean isDebug() {
        return logDebug;
    }
}

/*
 * Runs once per process start. It caches the default SharedPreferences in a static field, starts
 * the map, speech, analytics and push SDKs, and configures the shared image loader. It publishes
 * itself through a static instance and keeps a stack of activities that callers push into, so
 * exit() and backToMain() can finish them from the top down. The static helpers for cookies, login
 * state and logout read sp and instance, so they only work after onCreate has run.
 */
package com.tallavex.blch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.common.User;
import com.tallavex.blch.login.UserSharedPreferences;
import com.tallavex.blch.motion.StepService;
import com.tallavex.blch.util.DeviceUtil;
import com.tallavex.blch.util.NetUtil;
import com.tallavex.blch.util.Util;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.Set;
import java.util.Stack;

/**
 * 描述：全局变量类
 */
public class MyApplication extends Application{
    /**
     * Assigned in onCreate. Every static helper below dereferences it, so calling one before
     * onCreate throws NullPointerException.
     */
    private static SharedPreferences sp;
    public static MyApplication instance;
    /**
     * Sampled once by NetUtil at startup; nothing in this class updates it afterwards.
     */
    public static int   mNetWorkState;
    /**
     * Activities in the order addActivity received them; the last element is treated as the top.
     */
    private Stack<Activity> activityStack = new Stack<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());
        // instance must be set before initImageLoader runs, because the disk cache path is built
        // from Util.getFileRoot(instance).
        instance = this;
        mNetWorkState = NetUtil.getNetworkState(this);
        initSpeech();
        initTCAgent();
        initJPush(this);
        initImageLoader(getApplicationContext());
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private void initSpeech() {
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
    }
    //TalkingData初始化
    private void initTCAgent() {
        TCAgent.LOG_ON = true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
    }

    //crash捕获
    private void initCrash() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    //JPush
    private void initJPush(Context context) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // Registers the DeviceUtil device id as this device's push alias; the result callback does
        // nothing with the outcome.
        JPushInterface.setAlias(context, DeviceUtil.getDeviceId(this), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
    }

    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context) {
        // Depends on the static instance for the disk cache folder, so it only works once onCreate
        // has assigned it. 2 * 1024 * 1024 is 2,097,152 bytes, and 50 * 1024 * 1024 is 52,428,800
        // bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)//
                .threadPriority(Thread.NORM_PRIORITY - 1)//设置线程的优先级
                .memoryCacheExtraOptions(480, 800)//保存的每个缓存图片的最大长宽
                .threadPoolSize(3)//显示图片任务的线程池大小
                .denyCacheImageMultipleSizesInMemory()//同一图片在内存中只缓存一种尺寸
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))//
                .memoryCacheSize(2 * 1024 * 1024)// 内存缓存的大小
                .discCacheSize(50 * 1024 * 1024)// 设置最大的磁盘上的缓存空间
                .discCache(new UnlimitedDiscCache(new File(Util.getFileRoot(instance) + File.separator + "imageCrash"))) //磁盘缓存的模式
                .discCacheFileCount(100)// 磁盘缓存的文件数
                .tasksProcessingOrder(QueueProcessingType.LIFO)// 设置图片下载和显示的工作队列排序，最后显示的图片最先加载
                .build();
        //初始化ImageLoader
        ImageLoader.getInstance().init(config);
    }
    /**
     * Activity加入MyApplication中的StackList<Activity>
     * @param act Activity对象
     */
    public void addActivity(Activity act) {
        // Appends to the end, making act the new top. There is no duplicate check, so adding the
        // same activity twice leaves two entries.
        activityStack.add(act);
    }
    /**
     * Finishes the activity and removes its first occurrence from the stack; null is ignored.
     */
    public void destorySelf(Activity act) {
        if (act != null) {
            act.finish();
            activityStack.remove(act);
        }

    }
    /**
     * 获取当前Activity（栈顶Activity）
     * @return 栈顶Activity，栈为空时返回null
     */
    private Activity currentActivity() {
        Activity activity = null;
        if (activityStack.size() > 0) {
            activity = activityStack.lastElement();
        }
        return activity;
    }
    /**
     * 结束所有Activity
     */
    public void exit() {
        // Each pass finishes and removes the current top, so the stack shrinks by one until
        // currentActivity returns null. An exception ends the loop early and leaves the remaining
        // activities open.
        try {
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
    }
    //回到主页面
    public void backToMain() {
        // Finishes from the top down and stops at the first activity whose class name contains
        // "MainActivity". For example, [Main, A, B] finishes B, then A, and keeps Main. If no such
        // activity exists, every activity is finished and the stack ends empty.
        while (activityStack.size() > 0) {
            Activity activity = activityStack.lastElement();
            int index = activity.getComponentName().getClassName().indexOf("MainActivity");
            if (index == -1) {
                activity.finish();
                activityStack.remove(activity);
            } else {
                break;
            }
        }
    }


    public static void setCookies(String key) {
        // commit writes synchronously on the calling thread.
        sp.edit().putString("cookies", key).commit();
    }

    public static String getCookies() {
        return sp.getString("cookies", "");
    }
    /**
     * Login counts only when both the stored user id and mobile are non-empty; a missing or empty
     * value for either gives false.
     */
    public static boolean isLogin() {
        String userId = sp.getString(SharedPreferencesConfig.userId, "");
        String userMobile = sp.getString(SharedPreferencesConfig.userMobile, "");

        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userMobile)) {
            return true;
        }
        return false;
    }

    //退出账号
    public static void logout() {
        // Clears the in-memory user first, then the stored user info, then the cookie, then stops
        // the step service; every step goes through instance, so the application must be created.
        User.getInstance().setUserEmpty();
        UserSharedPreferences userSharedPreferences = new UserSharedPreferences();
        userSharedPreferences.getInstance(instance.getApplicationContext()).deleteUserInfo();
        MyApplication.setCookies("");
        //关闭计步service
        Intent intent = new Intent(instance.getApplicationContext(), StepService.class);
        instance.getApplicationContext().stopService(intent);
    }
}

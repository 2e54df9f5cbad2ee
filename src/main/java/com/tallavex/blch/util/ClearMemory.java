package com.tallavex.blch.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键加速：在后台线程结束其他应用的后台进程，回调进度和释放的内存占总内存的百分比
 */
public class ClearMemory {

    public interface OnClearListener {
        /** 每结束一个进程回调一次，percent 为已处理进程的百分比，如 "50%" */
        void getClearPercent(String percent);

        /** 结束后回调，finalPercent 为释放的内存占总内存的百分比 */
        void clearFinish(String finalPercent);

        /** 没有可结束的后台进程 */
        void clearNone();
    }

    private Context context;
    private OnClearListener listener;

    public ClearMemory(Context context, OnClearListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void clearMemory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<String> packages = new ArrayList<>();
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        // 只结束不可见的后台进程，不结束本应用
                        if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                                || info.pkgList == null) {
                            continue;
                        }
                        for (String pkg : info.pkgList) {
                            if (!pkg.equals(context.getPackageName()) && !packages.contains(pkg)) {
                                packages.add(pkg);
                            }
                        }
                    }
                }
                if (packages.isEmpty()) {
                    listener.clearNone();
                    return;
                }
                long before = availMem(am);
                for (int i = 0; i < packages.size(); i++) {
                    am.killBackgroundProcesses(packages.get(i));
                    listener.getClearPercent((i + 1) * 100 / packages.size() + "%");
                }
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                long freed = Math.max(0, mi.availMem - before);
                long percent = mi.totalMem > 0 ? freed * 100 / mi.totalMem : 0;
                listener.clearFinish(percent + "%");
            }
        }).start();
    }

    private static long availMem(ActivityManager am) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }
}

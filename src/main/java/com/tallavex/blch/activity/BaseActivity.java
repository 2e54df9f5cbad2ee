/*
 * Base activity shared by the app's screens. On create it adds itself to the application's
 * activity list, loads the default preferences, applies a text-size theme from the saved setting,
 * and registers a receiver for "ACTION_NEW_SMS" broadcasts. The isShow flag is true between
 * onResume and onPause, and it decides whether a broadcast opens the SMS dialog. onDestroy
 * unregisters the receiver and removes the activity from the application.
 */
package com.tallavex.blch.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.view.SmsNotifyDialog;

/**
 * 描述：基类activity(统一管理程序，对程序大小字体规范设置)
 */
public class BaseActivity extends FragmentActivity {
    public Context mContext;
    public Activity mActivity;
    public boolean isShow;
    public SharedPreferences sp;
    private SmsNotifyDialog smsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // init must run before setTextSize, because setTextSize reads sp, which stays null until
        // init assigns it.
        init();
        setTextSize();

        // 短信(只收本应用和系统发出的广播)
        IntentFilter smsFilter = new IntentFilter("ACTION_NEW_SMS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the export flag can be passed. RECEIVER_NOT_EXPORTED keeps
            // broadcasts from other apps out.
            registerReceiver(smsReceiver, smsFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(smsReceiver, smsFilter);
        }
    }

    //初始化sp,activity加入到application中的stack<>中
    private void init() {
        MyApplication.getInstance().addActivity(mActivity);
        //获取sp对象
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    //设置全局大小字体(在activity中不建议改变,设置失效)
    private void setTextSize() {
        // Falls back to 3 when nothing is stored. For example, a stored 5 picks
        // MaxBigTextSizeTheme, and a value outside 1 to 5 gets the same normal theme as 3.
        int position = sp.getInt(SharedPreferencesConfig.fontSize, 3);
        switch (position) {
            case 1:
                setTheme(R.style.MinLittleTextSizeTheme);
                break;
            case 2:
                setTheme(R.style.LittleTextSizeTheme);
                break;
            case 3:
                setTheme(R.style.NormalTextSizeTheme);
                break;
            case 4:
                setTheme(R.style.BigTextSizeTheme);
                break;
            case 5:
                setTheme(R.style.MaxBigTextSizeTheme);
                break;
            default:
                setTheme(R.style.NormalTextSizeTheme);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so each instance removes only its own receiver.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
        MyApplication.getInstance().destorySelf(mActivity);
    }

    // 监听广播接收短信内容
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent) {
            // Every live instance receives the broadcast, but only the one in the foreground shows
            // the dialog, so one SMS gives one popup.
            if (isShow) {
                String address = intent.getStringExtra("address");
                String content = intent.getStringExtra("content");
                showSmsNotify(address,content);
            }
        }
    };

    private void showSmsNotify(String address, String content) {
        // The dialog is created on first use and then reused, with each new message replacing its
        // content.
        if (smsDialog == null) {
            smsDialog = new SmsNotifyDialog(this);
        }
        smsDialog.setContent(address, content);
        smsDialog.showDialog();
    }
}

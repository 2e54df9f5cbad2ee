/*
 * Shared base for the app's activities, bundling setup and teardown that each screen repeats.
 * onCreate registers the activity with the application, loads default preferences, applies a
 * text-size theme chosen from a stored setting, and registers one broadcast receiver; onDestroy
 * reverses this. The receiver shows an SMS popup only while the activity is visible, and finishes
 * the activity on wallpaper or skin completion broadcasts or a home-key press. isShow, updated in
 * onResume and onPause, carries that visibility state to the receiver.
 */
package com.tallavex.blch.main.activity;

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

import com.tallavex.blch.R;
import com.tallavex.blch.main.MyApplication;
import com.tallavex.blch.main.common.SharedPreferencesConfig;
import com.tallavex.blch.main.skin.SkinDetailActivity;
import com.tallavex.blch.main.view.SmsNotifyDialog;
import com.tallavex.blch.main.wallpaper.WallpaperDetailActivity;
import com.tendcloud.tenddata.TCAgent;

/**
 * Activity的基类,统一做一些处理相同处理的业务,例如日志统计等
 */
public class BaseActivity extends FragmentActivity {
    public Context mContext;
    public Activity mActivity;
    public SharedPreferences sp;
    /**
     * True only between onResume and onPause, so a new-SMS broadcast pops up a dialog in the
     * foreground activity and is ignored by activities in the background.
     */
    public boolean isShow;//标识当前Activity是否正在显示
    /**
     * Created lazily on the first SMS and reused for later messages.
     */
    private SmsNotifyDialog smsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with onPageEnd in onDestroy, which uses the same title string.
        TCAgent.onPageStart(this, getTitle().toString());
        mContext = BaseActivity.this;
        mActivity = BaseActivity.this;
        // init must run before setTextSize because it assigns sp, which setTextSize reads.
        init();
        setTextSize();
        IntentFilter intentFilter = new IntentFilter("ACTION_NEW_SMS");
        intentFilter.addAction(WallpaperDetailActivity.FINISH_WALLPAPER_SET_ACTION);
        intentFilter.addAction(SkinDetailActivity.FINISH_SKIN_SET_ACTION);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // 只收本应用和系统发出的广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(smsReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(smsReceiver, intentFilter);
        }
    }

    private void init() {
        MyApplication.getInstance().addActivity(mActivity);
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

    /**
     * 设置字体的大小
     */
    private void setTextSize() {
        // Falls back to 3 when nothing is stored. For example, a stored 5 selects
        // MaxBigTextSizeTheme, while any value outside 1 to 5 falls back to the normal theme.
        int fontSize = sp.getInt(SharedPreferencesConfig.fontSize, 3);
        switch (fontSize) {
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
        try {
            // All teardown steps share one try block, so an exception in one step skips the rest,
            // including super.onDestroy, and is only printed.
            setContentView(R.layout.activity_null);
            TCAgent.onPageEnd(this, getTitle().toString());
            unregisterReceiver(smsReceiver);
            MyApplication.getInstance().destorySelf(mActivity);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_NEW_SMS")) {
                if (isShow) {//显示到UI界面,再处理相关数据
                    String address = intent.getStringExtra("address");
                    String content = intent.getStringExtra("content");
                    showSmsNotify(address, content);
                }
            }else if(action.equals(WallpaperDetailActivity.FINISH_WALLPAPER_SET_ACTION) || action.equals(SkinDetailActivity.FINISH_SKIN_SET_ACTION)){
                // Every live instance of this base class has its own receiver, so each one
                // finishes when either completion broadcast arrives.
                finish();
            }else if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra("reason");
                // Only the "homekey" reason closes the activity. Other reasons for closing system
                // dialogs are ignored.
                if("homekey".equals(reason)){
                    finish();
                }
            }
        }
    };

    private void showSmsNotify(String address, String content) {
        if (smsDialog == null) {
            smsDialog = new SmsNotifyDialog(this);
        }
        // Reusing the dialog means its text is overwritten with each new message before it is
        // shown.
        smsDialog.setContent(address, content);
        smsDialog.showDialog();
    }

    /**
     * 获取当前的Activity对象
     *
     * @return
     */
    protected Activity getActivity() {
        // Returns the activity itself, assigned in onCreate, so it is null before onCreate runs.
        return mActivity;
    }

}

package com.tallavex.blch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.camera2.CameraManager;
import android.icu.util.ChineseCalendar;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallavex.blch.R;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.common.User;
import com.tallavex.blch.motion.db.MotionStepDB;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.lockscreen.LockScreenBgReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.lockscreen.LockScreenBgRes;
import com.tallavex.blch.util.voice.VoiceUtil;
import com.tallavex.blch.view.LockCircleView;
import com.tallavex.blch.view.SildingFinishLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

/**
 * 锁屏界面：时间、农历、星期、今日步数、未接来电和未读短信(点击打开电话和短信)、背景图片，滑动解锁
 */
public class LockScreenActivity extends BaseActivity {

    @BindView(R.id.lock_time)
    TextView lockTime;
    @BindView(R.id.lock_chinese_time)
    TextView lockChineseTime;
    @BindView(R.id.lock_nongli_time)
    TextView lockNongliTime;
    @BindView(R.id.lock_noice_image)
    ImageView lockNoiceImage;
    @BindView(R.id.lock_motion_progress)
    LockCircleView lockMotionProgress;
    @BindView(R.id.lock_tvphone)
    TextView lockTvphone;
    @BindView(R.id.lock_phone_view)
    FrameLayout lockPhoneView;
    @BindView(R.id.lock_tvsms)
    TextView lockTvsms;
    @BindView(R.id.lock_sms_view)
    FrameLayout lockSmsView;
    @BindView(R.id.sildingFinishLayout)
    SildingFinishLayout sildingFinishLayout;
    @BindView(R.id.lock_week_time)
    TextView lockWeekTime;
    @BindView(R.id.lock_bg_image)
    ImageView lockBgImage;

    private MotionStepDB stepDB;
    private boolean torchOn;

    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] LUNAR_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** 每分钟刷新时间和步数 */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showTime();
            showSteps();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 显示在系统锁屏之上
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_lock_screen);
        ButterKnife.bind(this);
        sildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        lockPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType(CallLog.Calls.CONTENT_TYPE);
                open(intent);
            }
        });
        lockSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING));
            }
        });
        lockNoiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShortCut();
            }
        });
        try {
            stepDB = new MotionStepDB(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        loadBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showTime();
        showSteps();
        showShortCut();
        lockTvphone.setText(String.valueOf(count(CallLog.Calls.CONTENT_URI,
                CallLog.Calls.TYPE + "=? and " + CallLog.Calls.NEW + "=?",
                new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"})));
        lockTvsms.setText(String.valueOf(count(Telephony.Sms.Inbox.CONTENT_URI, "read=?", new String[]{"0"})));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(timeReceiver);
        super.onDestroy();
    }

    /** 锁屏只能滑动解锁，返回键无效 */
    @Override
    public void onBackPressed() {
    }

    private void showTime() {
        Date now = new Date();
        lockTime.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
        lockChineseTime.setText(new SimpleDateFormat("M月d日", Locale.CHINA).format(now));
        lockWeekTime.setText(new SimpleDateFormat("EEEE", Locale.CHINA).format(now));
        lockNongliTime.setText(getLunarDate(now));
    }

    /**
     * 农历日期，如"农历正月初一"、"农历闰四月廿三"
     */
    static String getLunarDate(Date date) {
        ChineseCalendar calendar = new ChineseCalendar(date);
        int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
        String dayName = day % 10 == 0 ? (day == 10 ? "初十" : LUNAR_DIGITS[day / 10] + "十")
                : LUNAR_TENS[day / 10] + LUNAR_DIGITS[day % 10];
        return "农历" + (calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                + LUNAR_MONTHS[calendar.get(ChineseCalendar.MONTH)] + "月" + dayName;
    }

    /** 今日步数占运动目标的圆环 */
    private void showSteps() {
        int steps = stepDB == null ? 0 : stepDB.queryMotionCount(User.getInstance().getId(),
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        lockMotionProgress.setProgress(steps, sp.getInt(SharedPreferencesConfig.motionTarget, 1000));
    }

    /** 未接来电或未读短信的条数；没有读取权限时为0 */
    private int count(Uri uri, String selection, String[] args) {
        int count = 0;
        try {
            Cursor cursor = getContentResolver().query(uri, null, selection, args, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /** 打开电话或短信，同时解锁 */
    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /** 锁屏快捷键：在锁屏快捷键设置里选中的一项 */
    private void showShortCut() {
        String shortCut = sp.getString(SharedPreferencesConfig.loacScreenShortCut, "");
        lockNoiceImage.setVisibility(View.VISIBLE);
        if (shortCut.equals(SharedPreferencesConfig.isLockScreenSetNoise)) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            lockNoiceImage.setImageResource(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                    ? R.mipmap.call_large_noise : R.mipmap.call_large_noise_1);
        } else if (shortCut.equals(SharedPreferencesConfig.isLockScreenOpenFlashlight)) {
            lockNoiceImage.setImageResource(R.mipmap.flashlight);
        } else if (shortCut.equals(SharedPreferencesConfig.isLockScreenOpenCalculator)) {
            lockNoiceImage.setImageResource(R.mipmap.lock_calculator);
        } else if (shortCut.equals(SharedPreferencesConfig.isLockScreenReadTime)) {
            lockNoiceImage.setImageResource(R.mipmap.lock_read_time);
        } else if (shortCut.equals(SharedPreferencesConfig.isLockScreenOpenCamera)) {
            lockNoiceImage.setImageResource(R.mipmap.lock_camera);
        } else {
            lockNoiceImage.setVisibility(View.GONE);
        }
    }

    private void doShortCut() {
        String shortCut = sp.getString(SharedPreferencesConfig.loacScreenShortCut, "");
        if (shortCut.equals(SharedPreferencesConfig.isLockScreenSetNoise)) {
            // 响铃和静音(振动)之间切换
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                    ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
            showShortCut();
        } else if (shortCut.equals(SharedPreferencesConfig.isLockScreenOpenFlashlight)
                && Build.VERSION.SDK_INT >= 23) {
            // 打开或关闭手电筒(Android 6.0起)
            try {
                CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                torchOn = !torchOn;
                cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], torchOn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (shortCut.equals(SharedPreferencesConfig.isLockScreenOpenCalculator)) {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.youba.calculate");
            if (intent != null) {
                open(intent);
            }
        } else if (shortCut.equals(SharedPreferencesConfig.isLockScreenReadTime)) {
            // 报时：读出现在的时间
            VoiceUtil voiceUtil = new VoiceUtil(this);
            voiceUtil.setData("现在时间" + new SimpleDateFormat("H点m分", Locale.CHINA).format(new Date()));
            voiceUtil.read();
        } else if (shortCut.equals(SharedPreferencesConfig.isLockScreenOpenCamera)) {
            open(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
        }
    }

    /** 背景图片：服务器上当前时间的锁屏背景，获取失败时保留默认背景 */
    private void loadBackground() {
        LockScreenBgReq req = new LockScreenBgReq();
        req.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        new OkHttpUtil().doPost(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (isFinishing() || response == null || !response.isSuccess()) {
                    return;
                }
                JsonObjResponse<LockScreenBgRes> res = JsonObjResponse.newInstance(LockScreenBgRes.class, response);
                if (res.jsonObj != null && !TextUtils.isEmpty(res.jsonObj.getImageUrl())) {
                    ImageLoader.getInstance().displayImage(res.jsonObj.getImageUrl(), lockBgImage);
                }
            }
        });
    }
}

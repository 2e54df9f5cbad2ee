/*
 * Runs a control-center screen that shows and changes phone state: mobile data, the Wi-Fi
 * indicator, ringer mode, call and ring volume, and screen brightness. onCreate binds the views,
 * then init wires the listeners and registers three broadcast receivers, then getSetting loads the
 * current volumes and brightness into the seek bars. onDestroy unregisters those receivers. Volume
 * bars count in tenths of a system volume step, so a bar value is a stream volume times 10. The
 * silence toggle, the shake toggle, the ring bar and the ringer-mode receiver drive each other
 * through checked-change listeners, so one change can set off several AudioManager calls.
 */
package com.tallavex.blch.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.NetBroadcastReceiver;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.util.ClearMemory;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.CardNetPassDialog;
import com.tallavex.blch.view.MyAlertDialog;
import com.tallavex.blch.view.NormalDialog;

import java.lang.reflect.Method;

/**
 * mContext, mActivity and sp are not declared here and come from the superclass chain; sp is read
 * as SharedPreferences.
 */
public class ControlActivity extends BaseActivity {


    /**
     * Labels that are recoloured to show state: view 1 follows mobile data, 2 Wi-Fi, 3 silence and
     * 4 shake. Blue means on and black means off. All ten labels also get their text size in
     * initTextsize.
     */
    @BindView(R.id.control_textview1)
    TextView controlTextview1;
    @BindView(R.id.control_textview2)
    TextView controlTextview2;
    @BindView(R.id.control_textview3)
    TextView controlTextview3;
    @BindView(R.id.control_textview4)
    TextView controlTextview4;
    @BindView(R.id.control_textview5)
    TextView controlTextview5;
    @BindView(R.id.control_textview6)
    TextView controlTextview6;
    @BindView(R.id.control_textview7)
    TextView controlTextview7;
    @BindView(R.id.control_textview8)
    TextView controlTextview8;
    @BindView(R.id.control_textview9)
    TextView controlTextview9;
    @BindView(R.id.control_textview10)
    TextView controlTextview10;

    private boolean isrecreate = false;
    /**
     * Stays null until the first setBrightness call, which caches whether automatic brightness was
     * on at that moment; later calls reuse the cached answer.
     */
    Boolean automaticBrightness;    //自动亮度标志变量
    /**
     * Set once in getSetting and read in onPause and onDestroy to decide whether automatic
     * brightness should be switched back on.
     */
    boolean isAutoBrightness = false;
    /**
     * Becomes true once the user drags the brightness bar, which stops automatic mode from being
     * restored on pause or destroy.
     */
    boolean isChangeBrightness = false;

    private SeekBar sb_voice, sb_ring, sb_brightness;   //声音 铃声 亮度进度条
    private ToggleButton tb_silence, tb_shake; //静音 震动按钮
    /**
     * currVolume holds a ring-bar position, not a raw volume: init sets it to ring volume times
     * 10, and the ring bar listener replaces it with the raw bar progress. It is used to put the
     * bar back when silence or shake is turned off.
     */
    private int maxRing, currentRing, currVolume;

    /**
     * Fetched lazily by the two reflection helpers the first time either runs.
     */
    private ConnectivityManager mConnectivityManager;
    private ImageView tb_traffic, tb_wifi;
    private LinearLayout tb_traffic_line;


    private AudioManager am;
    private WifiManager wifiManager;
    private TitleModule titleModule;//标题栏
    private NetBroadcastReceiver netBroadcastReceiver;//网络监听



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before init, because init reads the bound text views. getSetting must
        // come after init, because it uses the seek bars that init looks up and the AudioManager
        // that init assigns.
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.control);
        ButterKnife.bind(this);
        init();

        getSetting();

    }

    private void init() {

        // 标题栏
        titleModule = new TitleModule(this, "控制中心");

        // All three receivers are unregistered in onDestroy. mReceiver already exists from its
        // field initializer, while the other two are created inside their register methods.
        registerBoradcastReceiver();
        registerRingReceiver();
        registerNetReceiver();
        //声音大小
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Ring volume times 10 gives the ring bar position. For example, ring volume 4 becomes bar
        // value 40.
        currVolume = am.getStreamVolume(AudioManager.STREAM_RING);
        currVolume = currVolume * 10;

        // WiFi管理类
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);


        tb_wifi = (ImageView) findViewById(R.id.tb_wifi);
        tb_traffic = (ImageView) findViewById(R.id.tb_traffic);
        tb_traffic_line = (LinearLayout) findViewById(R.id.tb_traffic_line);
        tb_silence = (ToggleButton) findViewById(R.id.tb_silence);
        tb_shake = (ToggleButton) findViewById(R.id.tb_shake);
        // 设置wifi按钮是开还是闭
        if (wifiManager.isWifiEnabled()) {
            tb_wifi.setImageResource(R.mipmap.wifi_opened);
            controlTextview2.setTextColor(getResources().getColor(R.color.control_blue));
        } else {
            tb_wifi.setImageResource(R.mipmap.wifi_closed);
            controlTextview2.setTextColor(getResources().getColor(R.color.black));
        }

        // 移动网络状态
        boolean isMobileDataEnable = false;
        try {
            // Calls the hidden getMobileDataEnabled through reflection. Any failure is printed,
            // and the icon stays in its layout state with no tag set.
            isMobileDataEnable = invokeMethod("getMobileDataEnabled", null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (isMobileDataEnable) {
            tb_traffic.setImageResource(R.mipmap.mobile_opened);
            tb_traffic.setTag(1);
            controlTextview1.setTextColor(getResources().getColor(R.color.control_blue));
        }


        // The whole traffic row acts as the mobile-data switch. Which branch runs depends on the
        // tag on tb_traffic, which init and the network listener set to 1 or 0.
        tb_traffic_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 打开关闭切换
                if (Integer.valueOf(tb_traffic.getTag().toString()) == 0) {

                    new ActionSheetDialog(ControlActivity.this).builder()
                            .addSheetItem("打开网络", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Checks run in order. If no usable SIM, a notice is shown. If
                                    // Wi-Fi is on, another notice is shown. If the card-password
                                    // preference is "off", data is enabled directly. If it is
                                    // "on", a password dialog is shown first.
                                    if (!Util.isCanUseSim(mActivity)) {
                                        final NormalDialog dialog = new NormalDialog(mContext);
                                        dialog.setContentText("SIM卡不可用！");
                                        dialog.setOkText("确定");
                                        dialog.setSingleButton(true);
                                        dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                                            @Override
                                            public void onOk(NormalDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                    } else if (wifiManager.isWifiEnabled()) {
                                        final NormalDialog dialog = new NormalDialog(mContext);
                                        dialog.setContentText("当前wifi已打开！");
                                        dialog.setOkText("确定");
                                        dialog.setSingleButton(true);
                                        dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                                            @Override
                                            public void onOk(NormalDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                    } else if (sp.getString(SharedPreferencesConfig.isCardPassOn, "off").equals("off")) {
                                        setMobileNetEnable(true);
                                    } else if (sp.getString(SharedPreferencesConfig.isCardPassOn, "off").equals("on")) {
                                        sp.edit().putString(SharedPreferencesConfig.isCardPassOn, "off");
                                        CardNetPassDialog dialog = new CardNetPassDialog(ControlActivity.this);
                                        dialog.create().show();
                                        dialog.setOnOkListener(new CardNetPassDialog.OnOkListener() {
                                            @Override
                                            public void onOk(Dialog dialog, String password) {
                                                // A wrong password shows a toast and leaves the
                                                // dialog open for another try. Only a match enables
                                                // data and dismisses the dialog.
                                                if (!password.equals(sp.getString(SharedPreferencesConfig.cardpassword, "123456"))) {
                                                    Toast.makeText(mContext, "密码错误", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    setMobileNetEnable(true);
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                    }
                                }
                            }).show();
                } else {
                    // Turning data off updates the icon, tag and label at once, without waiting
                    // for a connectivity broadcast.
                    setMobileNetEnable(false);
                    tb_traffic.setImageResource(R.mipmap.mobile_closed);
                    tb_traffic.setTag(0);
                    controlTextview1.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });


        //铃声模式切换
        selectRingModel();

        // Turning silence on first unchecks shake. If shake was checked, its listener briefly sets
        // normal mode, and then silent mode is applied here, so silent wins. Turning silence off
        // restores normal mode and the last ring bar position.
        tb_silence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // This must run before changeRingState(0). Reversing the order would let the
                    // shake listener's switch to normal mode overwrite silent mode.
                    tb_shake.setChecked(false);
                    changeRingState(0);
                    // A programmatic setProgress arrives with fromUser false, so the ring bar
                    // listener does not react and does not loop back.
                    sb_ring.setProgress(0);
                    controlTextview3.setTextColor(getResources().getColor(R.color.control_blue));
                    controlTextview4.setTextColor(getResources().getColor(R.color.black));
                } else {
                    changeRingState(2);
                    sb_ring.setProgress(currVolume);
                    controlTextview3.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        // Mirrors the silence listener. Unchecking silence first can set normal mode, and then
        // vibrate mode is applied last. Util.setShake gives vibration feedback when this mode is
        // chosen.
        tb_shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tb_silence.setChecked(false);
                    controlTextview3.setTextColor(getResources().getColor(R.color.black));
                    changeRingState(1);
                    Util.setShake(mContext);
                    controlTextview4.setTextColor(getResources().getColor(R.color.control_blue));
                } else {
                    changeRingState(2);
                    sb_ring.setProgress(currVolume);
                    controlTextview4.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        sb_voice = (SeekBar) findViewById(R.id.sb_voice);
        sb_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    try {
                        am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress / 10, AudioManager.FLAG_PLAY_SOUND);
                    } catch (Exception e) {
                    }
                }
            }
        });
        sb_ring = (SeekBar) findViewById(R.id.sb_ring);
        sb_ring.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (progress / 10 == 0) {
                        // 如果进度是0铃声模式变成静音模式了
                        tb_silence.setChecked(true);
                        controlTextview3.setTextColor(getResources().getColor(R.color.control_blue));
                    } else {
                        // A non-zero step sets ring volume directly; for example, 35 gives volume
                        // 3. Unchecking silence and shake then runs their off paths, which request
                        // normal ringer mode.
                        am.setStreamVolume(AudioManager.STREAM_RING, progress / 10, AudioManager.FLAG_PLAY_SOUND);
                        tb_silence.setChecked(false);
                        controlTextview3.setTextColor(getResources().getColor(R.color.black));
                        tb_shake.setChecked(false);
                        controlTextview4.setTextColor(getResources().getColor(R.color.black));
                    }
                    // Stores the raw bar value, not the volume step, because it is later fed
                    // straight back into sb_ring.setProgress.
                    currVolume = progress;
                }
            }
        });
        sb_brightness = (SeekBar) findViewById(R.id.sb_brightness);
        sb_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    isChangeBrightness = true;
                    setBrightness(progress);
                }
            }
        });

    }

    // 根据当前铃声模式设置静音、震动按钮状态
    private void selectRingModel() {

        int ringState = am.getRingerMode();
        if (ringState == 2) {
            tb_silence.setChecked(false);
            controlTextview3.setTextColor(getResources().getColor(R.color.black));
            tb_shake.setChecked(false);
            controlTextview4.setTextColor(getResources().getColor(R.color.black));
        } else if (ringState == 0) {
            tb_silence.setChecked(true);
            controlTextview3.setTextColor(getResources().getColor(R.color.control_blue));
        } else if (ringState == 1) {
            tb_shake.setChecked(true);
            controlTextview4.setTextColor(getResources().getColor(R.color.control_blue));
        }
    }


    /**
     * Writing the system brightness settings needs write-settings permission; a missing setting is
     * caught and printed.
     */
    private void setBrightness(int progress) {

        try {

            // Only the first call reads the mode. If automatic brightness was on then, every later
            // call switches to manual mode again before writing the level, so the new level takes
            // effect.
            if (automaticBrightness == null) {
                automaticBrightness = (Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
            if (automaticBrightness) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each volume bar is scaled by 10. For example, a ring stream with max 7 and current 3 gives a
     * bar with max 70 at position 30. Brightness defaults to 255 when the setting cannot be read.
     */
    private void getSetting() {
        // 获取当前音量和亮度

        isAutoBrightness = IsAutoBrightness(mContext);

        int maxVoice, currentVoice;
        maxVoice = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        currentVoice = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        sb_voice.setMax(maxVoice * 10);
        sb_voice.setProgress(currentVoice * 10);

        maxRing = am.getStreamMaxVolume(AudioManager.STREAM_RING);
        currentRing = am.getStreamVolume(AudioManager.STREAM_RING);
        sb_ring.setMax(maxRing * 10);
        sb_ring.setProgress(currentRing * 10);

        int currentbrightness = 255;
        try {

            currentbrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int maxbrightness = 255;
        sb_brightness.setMax(maxbrightness);
        sb_brightness.setProgress(currentbrightness);
    }

    /**
     * Returns false on any failure, including a missing method or a reflective call that throws;
     * the error is only printed.
     */
    public boolean setMobileNetEnable(boolean flag) {
        boolean isopen = false;
        try {
            isopen = invokeBooleanArgMethod("setMobileDataEnabled", flag);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isopen;
    }

    /**
     * Looks up a public method by name on the runtime class of ConnectivityManager. With a null
     * arg array it finds the parameterless overload, as used for getMobileDataEnabled. The result
     * is cast to Boolean, so the target must return a boolean.
     */
    public boolean invokeMethod(String methodName, Object[] arg) throws Exception {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) this
                    .getSystemService(CONNECTIVITY_SERVICE);
        }
        Class ownerClass = mConnectivityManager.getClass();
        Class[] argsClass = null;
        // For a non-null array, the parameter type is taken from the array object's own class, not
        // from its element.
        if (arg != null) {
            argsClass = new Class[1];
            argsClass[0] = arg.getClass();
        }
        Method method = ownerClass.getMethod(methodName, argsClass);
        Boolean isOpen = (Boolean) method.invoke(mConnectivityManager, arg);
        return isOpen;
    }

    /**
     * 调用反射修改移动网络状态
     *
     * @param methodName 方法名
     * @param value      状态  true为开启
     */
    public boolean invokeBooleanArgMethod(String methodName, boolean value)
            throws Exception {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) this
                    .getSystemService(CONNECTIVITY_SERVICE);
        }
        Class ownerClass = mConnectivityManager.getClass();
        Class[] argsClass = new Class[1];
        // 参数类型，boolean
        argsClass[0] = boolean.class;
        // getDeclaredMethod finds only methods declared on that exact runtime class, not inherited
        // ones, and needs a primitive boolean parameter.
        Method method = ownerClass.getDeclaredMethod(methodName, argsClass);
        // The value is boxed for the reflective call, and the returned object is unboxed. If it is
        // null, unboxing throws, and setMobileNetEnable then reports false.
        return (Boolean) method.invoke(mConnectivityManager, value);
    }

    /**
     * 改变铃声模式
     *
     * @param state 情景模式
     */
    private void changeRingState(int state) {
        // The case labels are AudioManager's ringer constants, so callers pass 0 for silent, 1 for
        // vibrate and 2 for normal. Silent and normal turn vibration off for ringer and
        // notifications; vibrate turns it on. Any other value does nothing.
        switch (state) {
            case AudioManager.RINGER_MODE_SILENT:
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
                break;
        }
    }

    /**
     * 一键加速
     */
    public void accelerator(View view) {
        // Opens a progress dialog at 0% and then starts ClearMemory, which reports progress
        // through the three callbacks below.
        final MyAlertDialog dialog = new MyAlertDialog(mContext);
        dialog.setText("已加速 0%");
        dialog.create().show();
        ClearMemory clearMemory = new ClearMemory(mContext, new ClearMemory.OnClearListener() {
            @Override
            public void getClearPercent(String percent) {
                // The callbacks post every UI change through runOnUiThread, so they may arrive on
                // a worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setText("已加速" + percent);
                    }
                });
            }

            @Override
            public void clearFinish(String finalPercent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setText("加速完成  " + finalPercent);
                    }
                });
                try {
                    // The dialog stays visible with the final percentage for four seconds before
                    // closing. The sleep blocks whichever thread delivered the callback.
                    Thread.sleep(4000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.getDialog().dismiss();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void clearNone() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setText("已是最优状态");
                            }
                        });
                    }
                });
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.getDialog().dismiss();
                    }
                });

            }
        });
        // Starts the work only after the listener and dialog are set up, so no callback can arrive
        // before the dialog exists.
        clearMemory.clearMemory();
    }

    /**
     * 文字大小的调节
     */
    public void setFontSize(View view) {
        Intent intent = new Intent(this, TextSizeActivity.class);
        startActivity(intent);
    }

    /**
     * 设置
     */
    public void setting(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Returns false when the mode setting is missing, because the exception is swallowed and the
     * default stays.
     */
    private boolean IsAutoBrightness(Context context) {
        boolean IsAutoBrightness = false;
        try {
            IsAutoBrightness = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            if (IsAutoBrightness == true) {
                IsAutoBrightness = true;
            } else {
                IsAutoBrightness = false;
            }
        } catch (Settings.SettingNotFoundException localException) {
        }
        return IsAutoBrightness;
    }

    /**
     * Forces manual brightness mode.
     */
    private void stopAutoBrightness(Context context) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 开启自动亮度
     *
     * @param context context
     */
    public static void startAutoBrightness(Context context) {
        // Static, so onPause and onDestroy call it through the class; any Context with a content
        // resolver will do.
        android.provider.Settings.System.putInt(context.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 进入热点界面
     */
    public void clickWifi(View view) {


        Intent intent1 = new Intent(mContext, FreeWifiSetActivity.class);
        startActivity(intent1);
    }


    /**
     * Restores automatic brightness only if it was on when the screen opened and the user never
     * dragged the brightness bar. Since setBrightness switches to manual mode only after a drag,
     * this leaves the mode as the user found it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isAutoBrightness == true) {
            if (isChangeBrightness == false) {
                ControlActivity.startAutoBrightness(mContext);
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Applies the same brightness restore as onPause, then unregisters the three receivers
        // that init registered.
        super.onDestroy();
        if (isAutoBrightness == true) {
            if (isChangeBrightness == false) {
                ControlActivity.startAutoBrightness(mContext);// 开启自动亮度调节
            }
        }
        unregisterReceiver(mReceiver);// 取消对RINGER_MODE_CHANGED_ACTION广播的注册
        unregisterReceiver(netBroadcastReceiver);
        unregisterReceiver(mVolumeReceiver);
        // Clearing the field drops the reference to the receiver and its listener, which captures
        // this activity.
        netBroadcastReceiver = null;

    }

    /**
     * 静音按钮点击事件
     */
    public void tbSilenceClick(View v) {
        // The toggle is flipped by hand, and setChecked fires the silence listener, which does the
        // ringer work. Turning silence on also moves the ring bar to 0 here.
        if (tb_silence.isChecked()) {
            tb_silence.setChecked(false);
            controlTextview3.setTextColor(getResources().getColor(R.color.black));
        } else {
            tb_silence.setChecked(true);
            sb_ring.setProgress(0);
            controlTextview3.setTextColor(getResources().getColor(R.color.control_blue));
        }
    }

    /**
     * 震动按钮点击事件
     */
    public void tbShakeClick(View v) {
        // Same pattern for shake: setChecked fires the shake listener. Turning shake on also puts
        // the ring bar back to its last stored position.
        if (tb_shake.isChecked()) {
            tb_shake.setChecked(false);
            controlTextview4.setTextColor(getResources().getColor(R.color.black));
        } else {
            tb_shake.setChecked(true);
            sb_ring.setProgress(currVolume);
            controlTextview4.setTextColor(getResources().getColor(R.color.control_blue));
        }
    }


    @Override
    protected void onResume() {
        // Re-reads the Wi-Fi state, rebuilds the title bar and reapplies text sizes each time the
        // screen comes to the foreground, so these follow any change made while it was hidden.
        super.onResume();
        // 设置wifi按钮是开还是闭
        if (wifiManager.isWifiEnabled()) {
            tb_wifi.setImageResource(R.mipmap.wifi_opened);
            controlTextview2.setTextColor(getResources().getColor(R.color.control_blue));
        } else {
            tb_wifi.setImageResource(R.mipmap.wifi_closed);
            controlTextview2.setTextColor(getResources().getColor(R.color.black));
        }

        // 标题栏
        titleModule = new TitleModule(this, "控制中心");

        initTextsize();
    }

    /**
     * 设置控件文字大小
     */
    private void initTextsize() {
        // Each label takes whatever size Util.setMormalTextSize returns for the current context.
        controlTextview1.setTextSize(Util.setMormalTextSize(mContext));
        controlTextview2.setTextSize(Util.setMormalTextSize(mContext));
        controlTextview3.setTextSize(Util.setMormalTextSize(mContext));
        controlTextview4.setTextSize(Util.setMormalTextSize(mContext));
        controlTextview5.setTextSize(Util.setMormalTextSize(mContext));
        controlTextview6.setTextSize(Util.setMormalTextSize(mContext));
        controlTextview7.setTextSize(Util.setMormalTextSize(mContext));
        controlTextview8.setTextSize(Util.setMormalTextSize(mContext));
        controlTextview9.setTextSize(Util.setMormalTextSize(mContext));
        controlTextview10.setTextSize(Util.setMormalTextSize(mContext));

    }

    /**
     * 注册铃声广播
     */
    private void registerBoradcastReceiver() {
        // mReceiver keeps the toggles in step when the ringer mode is changed by anything,
        // including changeRingState itself.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(mReceiver, myIntentFilter);
    }

    /**
     * 注册音量变化广播
     */
    private void registerRingReceiver() {
        // The receiver instance is kept in a field so onDestroy can unregister the same object.
        mVolumeReceiver = new MyVolumeReceiver();
        IntentFilter filter = new IntentFilter();
        // The action is given as a literal string rather than an SDK constant; the filter and the
        // receiver's check must match.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(mVolumeReceiver, filter);
    }

    /**
     * 注册网络变化广播
     */
    private void registerNetReceiver() {
        netBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netBroadcastReceiver, filter);
        // MyApplication.mNetWorkState decides the icons. State 1 shows Wi-Fi on and asks the
        // system whether mobile data is also on. State 2 shows mobile on and Wi-Fi off. State 3
        // shows both on. Any other value leaves the icons unchanged.
        netBroadcastReceiver.setNetChangeListener(new NetBroadcastReceiver.NetChangeListener() {
            @Override
            public void onNetChange() {
                int mNetWorkState = MyApplication.mNetWorkState;
                if (mNetWorkState == 1) {
                    tb_wifi.setImageResource(R.mipmap.wifi_opened);
                    controlTextview2.setTextColor(getResources().getColor(R.color.control_blue));
                    try {
                        // This is the only branch that can set the traffic tag to 0, so the mobile
                        // switch can go back to its "turn on" path after a network change.
                        if (invokeMethod("getMobileDataEnabled", null)) {
                            tb_traffic.setImageResource(R.mipmap.mobile_opened);
                            tb_traffic.setTag(1);
                            controlTextview1.setTextColor(getResources().getColor(R.color.control_blue));
                        } else {
                            tb_traffic.setImageResource(R.mipmap.mobile_closed);
                            tb_traffic.setTag(0);
                            controlTextview1.setTextColor(getResources().getColor(R.color.black));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (mNetWorkState == 2) {
                    tb_traffic.setImageResource(R.mipmap.mobile_opened);
                    tb_traffic.setTag(1);
                    tb_wifi.setImageResource(R.mipmap.wifi_closed);
                    controlTextview1.setTextColor(getResources().getColor(R.color.control_blue));
                    controlTextview2.setTextColor(getResources().getColor(R.color.black));
                } else if (mNetWorkState == 3) {
                    tb_traffic.setImageResource(R.mipmap.mobile_opened);
                    tb_traffic.setTag(1);
                    tb_wifi.setImageResource(R.mipmap.wifi_opened);
                    controlTextview2.setTextColor(getResources().getColor(R.color.control_blue));
                    controlTextview1.setTextColor(getResources().getColor(R.color.control_blue));
                }
            }
        });

    }


    /**
     * Assigned in registerRingReceiver and unregistered in onDestroy.
     */
    private MyVolumeReceiver mVolumeReceiver;

    /**
     * 音量变化广播接收器
     */
    private class MyVolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                // Any volume change re-reads the ring stream and moves the bar to ring volume
                // times 10. A setProgress from code has fromUser false, so this does not write
                // volume back.
                currentRing = am.getStreamVolume(AudioManager.STREAM_RING);
                sb_ring.setProgress(currentRing * 10);
            }
        }
    }

    /**
     * 铃声情景模式广播接收器
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each case only checks a toggle that is not already in the matching state. Checking
            // it fires that toggle's listener, which calls changeRingState for the same mode.
            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                int ringerMode = am.getRingerMode();
                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        if (!tb_silence.isChecked()) {
                            tb_silence.setChecked(true);
                            controlTextview3.setTextColor(getResources().getColor(R.color.control_blue));
                        }
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (!tb_shake.isChecked()) {
                            tb_shake.setChecked(true);
                            controlTextview4.setTextColor(getResources().getColor(R.color.control_blue));
                        }
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:// 普通铃声模式下
                        // In normal mode, if shake is checked, it is unchecked and the case ends
                        // at once. Silence is only looked at when shake was already off.
                        if (tb_shake.isChecked()) {
                            tb_shake.setChecked(false);
                            controlTextview4.setTextColor(getResources().getColor(R.color.black));
                            break;
                        }

                        if (tb_silence.isChecked()) {
                            tb_silence.setChecked(false);
                            controlTextview3.setTextColor(getResources().getColor(R.color.black));
                        }
                        break;


                    default:
                        break;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the event to the superclass; all other keys
        // go straight to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                return super.onKeyDown(keyCode, event);


        }
        return super.onKeyDown(keyCode, event);
    }
}

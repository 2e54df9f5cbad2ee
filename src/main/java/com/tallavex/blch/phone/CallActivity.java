/*
 * Runs the in-call screen for one phone number taken from the launching intent. onCreate binds
 * views, looks up the contact and number location, obtains the hidden ITelephony binder by
 * reflection and registers a call-state listener. It then starts a one-second timer thread that
 * posts elapsed-time text to a main-thread Handler. The listener drives the screen: ringing shows
 * the answer button, off-hook restarts the timer and unlocks the speaker toggle, and idle stops
 * the timer and finishes. The boolean flag is shared by the timer loop, the listener and
 * onDestroy, and clearing it is the only way that loop stops.
 */
package com.tallavex.blch.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.db.AssetsDatabaseManager;
import com.tallavex.blch.contact.db.DatabaseDAO;
import com.tallavex.blch.contact.utils.ContactUtils;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.CircleImageView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class CallActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout phone_call_large_noise, phone_call_more, phone_call_finish, phone_call_access;
    private TextView phone_call_number, phone_call_time, phone_numer_address;
    private ITelephony iTelephony;
    private String phone_num = "", state;
    private Thread thread;
    /**
     * Loop condition of the timer thread. Clearing it makes the current loop exit after its next
     * one-second sleep.
     */
    private boolean flag = true;
    /**
     * True means the next tap on the speaker button turns the speaker on.
     */
    private boolean noiseFlag = true;
    private CircleImageView headView;
    private ImageView call_large_noise_image;
    private TextView callLargeNoiseText;
    /**
     * Set once the call goes off-hook. The speaker button does nothing until then.
     */
    private boolean offHookFlag = false;
    private Map<String, String> map = null;

    /**
     * 执行监听到来电电话的各种状态  idle 空闲， offhook 通话中， ring 响铃
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // The call has ended, so the timer loop is stopped and the screen is closed.
                    flag = false;
                    finish();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    /**
                     * 电话拨进时
                     */
                    phone_call_access.setVisibility(View.VISIBLE);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    /**
                     * 通话中
                     */
                    getCallTime();
                    phone_call_access.setVisibility(View.GONE);
                    offHookFlag = true;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_phone_call);
        init();
        setListener();
        // Starts a timer at once; the listener replaces it when the call goes off-hook.
        getCallTime();
    }

    private void init() {
        phone_num = getIntent().getStringExtra("phone_num");
        state = getIntent().getStringExtra("state");
        phone_call_large_noise = (LinearLayout) findViewById(R.id.phone_call_large_noise);
        phone_call_access = (LinearLayout) findViewById(R.id.phone_call_access);
        phone_call_more = (LinearLayout) findViewById(R.id.phone_call_more);
        phone_call_finish = (LinearLayout) findViewById(R.id.phone_call_finish);
        phone_call_number = (TextView) findViewById(R.id.phone_call_number);
        phone_numer_address = (TextView) findViewById(R.id.phone_numer_address);
        phone_call_time = (TextView) findViewById(R.id.phone_call_time);
        call_large_noise_image = (ImageView) findViewById(R.id.call_large_noise_image);
        callLargeNoiseText = (TextView) findViewById(R.id.callLargeNoiseText);
        headView = (CircleImageView) findViewById(R.id.head);
        // These run after the views and phone_num are set above, because fillView and the listener
        // both touch those views.
        getContactInfo();
        getTelephony();
        setPhoneListener();
    }


    private void getContactInfo() {
        new Thread() {
            @Override
            public void run() {
                // The contact lookup runs off the main thread. Its result, possibly null, is
                // passed back to fillView on the UI thread because fillView updates views.
                final ContactInfo info = ContactUtils.getContactByPhone(getApplicationContext(), phone_num, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillView(info);
                    }
                });
            }
        }.start();
    }

    private void fillView(ContactInfo info) {
        // Falls back to the raw number when no contact matched or the contact has no display name.
        // The photo is looked up only for a matched contact.
        if (info == null) {
            phone_call_number.setText(phone_num);
        } else {
            if (TextUtils.isEmpty(info.displayName)) {
                phone_call_number.setText(phone_num);
            } else {
                phone_call_number.setText(info.displayName);
            }
            Bitmap bitmap = ContactUtils.getDisplayPhoto(getApplicationContext(),
                    Long.valueOf(info.contactId));
            if (bitmap != null) {
                headView.setImageBitmap(bitmap);
            }
        }
        map = getPhoneLoaction(phone_num);
        // Shows province, city and operator when all three are known, and only the operator when
        // the location is missing. When the operator is unknown as well, it shows 未知.
        if (map != null && map.get("province") != null && map.get("city") != null
                && Util.getPhoneOperator(phone_num) != null) {
            phone_numer_address.setText(map.get("province") + map.get("city") + " | "
                    + Util.getPhoneOperator(phone_num));
        } else {
            if (Util.getPhoneOperator(phone_num) != null) {
                phone_numer_address.setText(Util.getPhoneOperator(phone_num));
            } else {
                phone_numer_address.setText("未知");
            }
        }
    }

    private void setListener() {
        phone_call_large_noise.setOnClickListener(this);
        phone_call_more.setOnClickListener(this);
        phone_call_finish.setOnClickListener(this);
        phone_call_access.setOnClickListener(this);
    }

    private void setPhoneListener() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 挂断电话
     */
    private synchronized boolean closePhone() {
        try {
            // endCall is gone from newer ITelephony versions: called by name, a missing method
            // lands in the catch below
            ITelephony.class.getMethod("endCall").invoke(iTelephony);
            // true only means the reflective call did not throw. A null iTelephony left by
            // getTelephony makes invoke throw, so the method returns false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Answers incoming phone calls.
     */
    public synchronized void answerRingingCall() {
        try {
            // Simulates a press of the headset hook key through the input shell command.
            Runtime.getRuntime().exec(
                    "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
        } catch (IOException e) {
            // If the shell command cannot be started, a headset-hook press is broadcast instead.
            // It sends an ordered down event and then an up event, limited to receivers holding
            // CALL_PRIVILEGED.
            String enforcedPerm = "android.permission.CALL_PRIVILEGED";
            Intent btnDown = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                    Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_HEADSETHOOK));
            Intent btnUp = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                    Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_HEADSETHOOK));
            mContext.sendOrderedBroadcast(btnDown, enforcedPerm);
            mContext.sendOrderedBroadcast(btnUp, enforcedPerm);
        }
    }

    public void getTelephony() {
        TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Class<TelephonyManager> c = TelephonyManager.class;
        try {
            // getITelephony is not public, so it is found with getDeclaredMethod and made
            // accessible. Any failure is printed and leaves iTelephony null.
            Method getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null);
            getITelephonyMethod.setAccessible(true);
            if (null != getITelephonyMethod) {
                iTelephony = (ITelephony) getITelephonyMethod.invoke(telMgr, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    public void getCallTime() {
        // Stops a running timer before starting a new one. Clearing flag ends its loop, and this
        // thread polls every 100 ms until it exits; because the loop sleeps 1000 ms, this can
        // block the caller for about a second.
        if (thread != null) {
            if (thread.isAlive()) {
                flag = false;
                while (thread.isAlive()) {
                    // 等待计时线程结束
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Must be reset to true before the new thread starts, or the new loop would exit at once.
        flag = true;
        thread = new Thread(new Runnable() {
            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm");
            SimpleDateFormat sdf2 = new SimpleDateFormat("mm:ss");
            // Captured when the Runnable is built, so each call to getCallTime counts from zero.
            long oriTime = System.currentTimeMillis();

            @Override
            public void run() {
                while (flag) {
                    try {
                        Thread.sleep(1000);
                        long time = System.currentTimeMillis() - oriTime;
                        Date date = new Date();
                        date.setTime(time);
                        Message msg = handler.obtainMessage();
                        // The elapsed milliseconds are formatted as a Date. For 75,000 ms, 75,000
                        // / 3,600,000 is 0, so the mm:ss pattern is chosen; from one hour on, the
                        // hh:mm pattern is used.
                        if (time / (1000 * 60 * 60) < 1) {
                            msg.obj = sdf2.format(date);
                        } else {
                            msg.obj = sdf1.format(date);
                        }
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage sets the timer text there
     * even though messages come from the timer thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            phone_call_time.setText((String) msg.obj);
        }

        ;
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_call_large_noise:
                // Toggles only after the call is off-hook. The first tap passes noiseFlag true to
                // turn the speaker on and highlights the button; the next tap passes false to
                // route audio back to the earpiece.
                if (noiseFlag && offHookFlag) {
                    setAudioNoiseStyle(noiseFlag);
                    noiseFlag = false;
                    call_large_noise_image.setImageResource(R.mipmap.call_large_noise_1);
                    callLargeNoiseText.setTextColor(getResources().getColor(R.color.white));
                    break;
                } else if (!noiseFlag && offHookFlag) {
                    setAudioNoiseStyle(noiseFlag);
                    noiseFlag = true;
                    call_large_noise_image.setImageResource(R.mipmap.call_large_noise);
                    callLargeNoiseText.setTextColor(getResources().getColor(R.color.call_text));
                }
                break;
            case R.id.phone_call_more:
                try {
                    // Calls the hidden showCallScreenWithDialpad method to open the system call
                    // screen with its dialpad. Failures are only printed.
                    ITelephony.class.getMethod("showCallScreenWithDialpad", boolean.class).invoke(iTelephony, true);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                }
                break;
            case R.id.phone_call_finish:
                // Finishes only when endCall went through; otherwise the call is still on.
                if (closePhone()) {
                    finish();
                } else {
                    Toast.makeText(this, "挂断失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.phone_call_access:
                // Hides the answer button right after the attempt; the listener also hides it once
                // the call goes off-hook.
                answerRingingCall();
                phone_call_access.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 开启或关闭扬声器
     */
    private void setAudioNoiseStyle(boolean on) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (on) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            // Turning the speaker off also routes audio to the earpiece, points the volume keys at
            // the voice-call stream and sets in-call mode.
            audioManager.setSpeakerphoneOn(false);
            audioManager.setRouting(AudioManager.MODE_NORMAL,
                    AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    /**
     * 解析电话归属地
     */
    public Map<String, String> getPhoneLoaction(String number) {
        // The manager must be initialised before the bundled number_location.zip database is
        // opened through it.
        AssetsDatabaseManager.initManager(getApplicationContext());
        AssetsDatabaseManager mg = AssetsDatabaseManager.getAssetsDatabaseManager();
        SQLiteDatabase sqliteDB = mg.getDatabase("number_location.zip");
        DatabaseDAO dao = new DatabaseDAO(sqliteDB);
        // Numbers that start with 0 and are longer than two characters are looked up by area code.
        // Other numbers longer than six characters are looked up by their first three and next
        // four digits, so 13812345678 gives 138 and 1234. Anything else, including null, returns
        // null.
        Map<String, String> map = null;
        // 根据不同情况，执行查询
        if (isZeroStarted(number) && getNumLength(number) > 2) {
            // 固话号码，按区号查询
            String areaCode = getAreaCodePrefix(number);
            map = dao.queryAeraCode(areaCode);
        } else if (!isZeroStarted(number) && getNumLength(number) > 6) {
            // 提取手机号前缀 中间四个数
            String mobliePrefix = getMobilePrefix(number);
            String centerNumber = getCenterNumber(number);
            // 获取到某据信息 执行查询操作。
            map = dao.queryNumber(mobliePrefix, centerNumber);
        }
        return map;
    }

    /**
     * 获得电话号码的长度
     */
    public int getNumLength(String number) {
        // Counts the raw string, spaces included. A null number counts as 0.
        return number == null ? 0 : number.length();
    }

    /**
     * 获得区号前缀
     */
    public String getAreaCodePrefix(String mnumber) {
        String number = mnumber.replace(" ", "");
        // 去掉开头的0，取出区号
        String prefix;
        // A second digit of 1 or 2 means a two-digit area code, for example "010..." gives "10".
        // Otherwise up to three digits are taken, for example "0571..." gives "571". Spaces are removed
        // first.
        if (number.charAt(1) == '1' || number.charAt(1) == '2') {// 两位区号
            // Needs at least three characters once spaces are removed. The three-digit branch
            // takes fewer digits from a short number, so 057 gives 57.
            prefix = number.substring(1, 3);
        } else {
            prefix = number.substring(1, Math.min(4, number.length()));
        }

        return prefix;
    }

    /**
     * 获得手机号前缀
     */
    public String getMobilePrefix(String number) {
        // Takes the first three characters without removing spaces, unlike getCenterNumber.
        return number.substring(0, 3);
    }

    /**
     * 获得电话号码的4,5,6,7号
     */
    public String getCenterNumber(String mnumber) {
        String number = mnumber.replace(" ", "");
        // Returns the characters at indexes 3 to 6 after spaces are removed, so it needs at least
        // seven characters.
        return number.substring(3, 7);
    }

    /**
     * 判断电话号码是否以0开始
     */
    public boolean isZeroStarted(String number) {
        // Null and empty strings count as not starting with 0.
        if (number != null && number.length() != 0 && number.charAt(0) == '0') {
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer loop and unregisters the phone state listener.
        flag = false;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // With LISTEN_NONE no further callbacks arrive, so the listener cannot call finish or
        // touch views after the activity is destroyed.
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
    }
}

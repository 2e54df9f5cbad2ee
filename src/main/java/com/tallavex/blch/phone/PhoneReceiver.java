/*
 * Receiver for outgoing-call and phone-state broadcasts that can speak the caller's contact name,
 * or the raw number if there is none, through VoiceUtil, and can open CallActivity full screen on
 * certain device brands. The static lastCallState and isCalling keep their values between
 * onReceive calls within the process. isCalling is raised on an outgoing call or on ringing and
 * cleared by the PhoneStateListener at idle. Every onReceive registers that listener before
 * looking at the intent.
 */
package com.tallavex.blch.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.sms.tools.SmsTools;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.util.voice.VoiceUtil;

public class PhoneReceiver extends BroadcastReceiver {
    private VoiceUtil voiceUtil;
    private SharedPreferences sp;
    /**
     * Call state read at the end of the previous onReceive, kept statically so the next broadcast
     * can compare against it.
     */
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    private static boolean isCalling = false;
    private Context mContext;
    private String phoneNumber;
    /**
     * Set for an outgoing call and consumed once by the listener at OFFHOOK, so the full-screen
     * call screen opens once per outgoing call.
     */
    private boolean flag = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        voiceUtil = new VoiceUtil(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);


        setPhoneListener();

        // For an outgoing call the read-name preference, on by default, decides whether the
        // contact name, or the number when there is no name, is spoken.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            isCalling = true;
            phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");

            flag = true;

            if (sp.getBoolean(SharedPreferencesConfig.isPhoneIncomingReadName, true)) {
                String displayName = SmsTools.getContactsName(context, phoneNumber);
                if (TextUtils.isEmpty(displayName)) {
                    voiceUtil.setData(phoneNumber);
                    voiceUtil.read();
                } else {
                    voiceUtil.setData(displayName);
                    voiceUtil.read();
                }
            }
        }

        String action = intent.getAction();
        // A missed-call broadcast shows the missed-call count as a toast.
        if (null != action && "com.android.phone.NotificationMgr.MissedCall_intent".equals(action)) {
            int mMissCallCount = intent.getExtras().getInt("MissedCallNumber");
            Util.showToast(context, mMissCallCount + "");
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int currentCallState = telephonyManager.getCallState();


        // 来电
        if (currentCallState != TelephonyManager.CALL_STATE_IDLE) {
            // Ringing is handled once per call: isCalling is set here and only cleared when the
            // listener sees IDLE.
            if (!isCalling) {
                if (currentCallState == TelephonyManager.CALL_STATE_RINGING) {
                    isCalling = true;
                    phoneNumber = intent.getStringExtra("incoming_number");
                    String displayName = SmsTools.getContactsName(context, phoneNumber);
                    // Uses a separate preference key from the outgoing-call case and speaks only
                    // if VoiceUtil is not already speaking.
                    if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
                        if (TextUtils.isEmpty(displayName) && !voiceUtil.isSpeaking()) {
                            voiceUtil.setData(phoneNumber);
                            voiceUtil.read();
                        } else {
                            if (!voiceUtil.isSpeaking()) {
                                voiceUtil.setData(displayName);
                                voiceUtil.read();
                            }
                        }
                    }


                    // Blocks onReceive for one second before the call screen is launched.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    callPhone(phoneNumber);
                }
            }
        }

        if (lastCallState == TelephonyManager.CALL_STATE_RINGING && currentCallState == TelephonyManager.CALL_STATE_IDLE) {
        }
        lastCallState = currentCallState;
    }

    /**
     * Reacts to call-state changes after setPhoneListener registers it, and removes itself once a
     * call has gone active or rung and then returned to idle.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        private boolean seenActive = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                //电话挂断 空闲
                case TelephonyManager.CALL_STATE_IDLE:
                    isCalling = false;
                    // seenActive stops an IDLE report that arrives before any call activity from
                    // unregistering the listener.
                    if (seenActive) {
                        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
                                .listen(this, PhoneStateListener.LISTEN_NONE);
                    }
                    break;
                //电话打通
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    seenActive = true;
                    if (flag) {
                        flag = false;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        callPhone(phoneNumber);
                    }
                    break;
                //响铃
                case TelephonyManager.CALL_STATE_RINGING:
                    seenActive = true;
                    break;
                default:
                    break;
            }
        }

    };

    private void callPhone(String phone_num) {
        String phoneName = Build.BRAND;
        // The check on Build.BRAND is a case-sensitive substring match against two brand names.
        if (phoneName.contains("Honor") || phoneName.contains("Huawei")) {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
            // The full-screen preference is on by default. FLAG_ACTIVITY_NEW_TASK is needed to
            // start an activity from a receiver's non-activity context.
            if (sp.getBoolean(SharedPreferencesConfig.isComingPhoneFullScreen, true)) {
                Intent intent = new Intent(mContext, CallActivity.class);
                intent.putExtra("phone_num", phone_num);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    private void setPhoneListener() {
        //获取telephonyManager
        TelephonyManager telephonyManager = (TelephonyManager)
                mContext.getSystemService(Context.TELEPHONY_SERVICE);
        //然后我们要把我们的电话监听器跟telephonyManager关联
        telephonyManager.
                listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Lets other code ask whether a call is under way, read from the static flag.
     */
    public static boolean isCalling() {
        return isCalling;
    }

}

package com.tallavex.blch.common;

/**
 * SharedPreferences的键名和文件名
 */
public class SharedPreferencesConfig {
    public static final String FRIST_LAUNCHER = "FRIST_LAUNCHER";
    public static final String IS_VOICE_DIAL = "IS_VOICE_DIAL";
    public static final String IS_VOICE_PHONE = "IS_VOICE_PHONE";
    public static final String IS_VOICE_SMS = "IS_VOICE_SMS";
    public static final String IS_VOICE_TIME = "IS_VOICE_TIME";
    public static final String SCREEN_LOCK = "SCREEN_LOCK";
    public static final String SHOW_12HOUR = "SHOW_12HOUR";
    public static final String SHOW_ADD_ICON = "SHOW_ADD_ICON";
    public static final String SHOW_CLEANER_ICON = "SHOW_CLEANER_ICON";
    public static final String cardpassword = "cardpassword";
    public static final String clickShake = "clickShake";
    public static final String contacts = "contacts";
    public static final String defaultSmsApp = "defaultSmsApp";
    public static final String familyContacts = "familyContacts";
    public static final String fontSize = "fontSize";
    public static final String friendContacts = "friendContacts";
    public static final String isCardPassOn = "isCardPassOn";
    public static final String isComingPhoneFullScreen = "isComingPhoneFullScreen";
    public static final String isCountDown = "isCountDown";
    public static final String isDefaultContact = "isDefaultContact";
    public static final String isDefaultDial = "isDefaultDial";
    public static final String isDefaultLauncher = "isDefaultLauncher";
    public static final String isDefaultSms = "isDefaultSms";
    public static final String isLeftTableDefault = "isLeftTableDefault";
    public static final String isLockScreenOpenCalculator = "isLockScreenOpenCalculator";
    public static final String isLockScreenOpenCamera = "isLockScreenOpenCamera";
    public static final String isLockScreenOpenFlashlight = "isLockScreenOpenFlashlight";
    public static final String isLockScreenReadTime = "isLockScreenReadTime";
    public static final String isLockScreenSetNoise = "isLockScreenSetNoise";
    public static final String isPhoneIncomingReadName = "isPhoneIncomingReadName";
    public static final String isSetVoiceRead = "isSetVoiceRead";
    public static final String isShowDeleteLocalCity = "isShowDeleteLocalCity";
    public static final String isUseLockScreen = "isUseLockScreen";
    public static final String loacScreenShortCut = "loacScreenShortCut";
    public static final String motionTarget = "motionTarget";
    public static final String myLocal = "myLocal";
    public static final String permission_alert = "permission_alert";
    public static final String sms_permission_no = "sms_permission_no";
    public static final String sosSetting = "sosSetting";
    public static final String sos_message = "sos_message";
    public static final String sos_phone = "sos_phone";
    public static final String sos_sms = "sos_sms";
    public static final String step_length_value = "step_length_value";
    public static final String step_sensitivity_value = "step_sensitivity_value";
    public static final String step_weight_value = "step_weight_value";
    public static final String userId = "userId";
    public static final String userMobile = "userMobile";
    public static final String weather = "weather";
    public static final String weather0 = "weather0";
    public static final String weather1 = "weather1";
    public static final String weather2 = "weather2";
}

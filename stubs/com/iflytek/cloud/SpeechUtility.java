package com.iflytek.cloud;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the iFlytek speech SDK's utility: created once with the app's id; the speech
 * service counts as installed when its package is installed on the device.
 */
public class SpeechUtility {
    private static final String SERVICE_PACKAGE = "com.iflytek.speechcloud";
    private static SpeechUtility utility;
    private final Context context;

    private SpeechUtility(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public boolean checkServiceInstalled() {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

package com.tallavex.blch.sms.tools;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 短信通知栏提醒
 */
public class SmsNotify {

    /**
     * 进入短信界面时清除所有短信提醒
     */
    public static void cancelAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}

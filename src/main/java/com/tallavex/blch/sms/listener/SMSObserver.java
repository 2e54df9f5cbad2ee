package com.tallavex.blch.sms.listener;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 观察短信数据库，有变化时通知SMSChangeListener
 */
public class SMSObserver extends ContentObserver {
    private SMSChangeListener listener;

    public SMSObserver(Handler handler, SMSChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        listener.DataChange();
    }
}

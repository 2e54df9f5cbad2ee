package com.tallavex.blch.sms.listener;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 观察通讯录，有变化时通知ContactChangeListener
 */
public class ContactObserver extends ContentObserver {
    private ContactChangeListener listener;

    public ContactObserver(Handler handler, ContactChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        listener.contactChange();
    }
}

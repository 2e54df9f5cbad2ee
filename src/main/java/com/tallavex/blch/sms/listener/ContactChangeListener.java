package com.tallavex.blch.sms.listener;

/**
 * 通讯录有变化
 */
public interface ContactChangeListener {
    void contactChange();
}

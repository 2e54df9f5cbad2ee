package com.tallavex.blch.sms.listener;

/**
 * 短信数据库有变化
 */
public interface SMSChangeListener {
    void DataChange();
}

package com.tallavex.blch.sms.listener;

/**
 * 已选收件人列表中删除第position个
 */
public interface DateChangeListener {
    void onDateChangeListener(int position);
}

package com.tallavex.blch.network.response.notification;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

/**
 * 未读消息数目
 */
public class NotificationNewsUnReadCountRes implements IJsonObj, Serializable {
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}

package com.tallavex.blch.network.response.notification;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

public class NotificationNoticeRes implements IJsonObj, Serializable {
    public String tab;
    public String title;
    public String date;
    public String content;
}

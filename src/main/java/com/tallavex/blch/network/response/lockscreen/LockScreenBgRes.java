package com.tallavex.blch.network.response.lockscreen;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

/**
 * 锁屏背景图片
 */
public class LockScreenBgRes implements IJsonObj, Serializable {

    private String imageUrl;
    private String createTime;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreateTime() {
        return createTime;
    }
}

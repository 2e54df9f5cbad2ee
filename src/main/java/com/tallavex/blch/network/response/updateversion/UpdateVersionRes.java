package com.tallavex.blch.network.response.updateversion;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

/**
 * 最新版本信息
 */
public class UpdateVersionRes implements IJsonObj, Serializable {

    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateDescription;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }
}

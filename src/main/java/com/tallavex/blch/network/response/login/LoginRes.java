package com.tallavex.blch.network.response.login;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

/**
 * 登录返回的用户信息
 */
public class LoginRes implements IJsonObj, Serializable {

    private String id;
    private String mobile;
    private String nickName;
    private String birthday;
    private String intrMobile;
    private String inviteCode;
    private String portrait;
    private String signature;
    private String backGround;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIntrMobile() {
        return intrMobile;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getSignature() {
        return signature;
    }

    public String getBackGround() {
        return backGround;
    }
}

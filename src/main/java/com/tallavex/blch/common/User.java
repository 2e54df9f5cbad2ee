package com.tallavex.blch.common;

/**
 * 当前登录的用户
 */
public class User {
    private static User instance;

    private String id;
    private String mobile;
    private String nickname;
    private String birthday;
    private String intrMobile;
    private String inviteCode;
    private String portrait;
    private String signature;
    private String background;

    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void setUserEmpty() {
        id = null;
        mobile = null;
        nickname = null;
        birthday = null;
        intrMobile = null;
        inviteCode = null;
        portrait = null;
        signature = null;
        background = null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setIntrMobile(String intrMobile) {
        this.intrMobile = intrMobile;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}

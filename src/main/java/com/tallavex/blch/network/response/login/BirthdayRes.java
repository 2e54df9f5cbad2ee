package com.tallavex.blch.network.response.login;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

/**
 * 修改生日返回的生日
 */
public class BirthdayRes implements IJsonObj, Serializable {

    private String birthday;

    public String getBirthday() {
        return birthday;
    }
}

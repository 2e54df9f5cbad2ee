package com.tallavex.blch.network.response.login;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

/**
 * 修改昵称返回的昵称
 */
public class NickNameRes implements IJsonObj, Serializable {

    private String nickName;

    public String getNickName() {
        return nickName;
    }
}

package com.tallavex.blch.network.response.login;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

/**
 * 修改个性签名返回的个性签名
 */
public class SignatureRes implements IJsonObj, Serializable {

    private String signature;

    public String getSignature() {
        return signature;
    }
}

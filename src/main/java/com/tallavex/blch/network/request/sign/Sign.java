package com.tallavex.blch.network.request.sign;

import com.tallavex.blch.network.request.BaseRequest;

public class Sign extends BaseRequest{

    public Sign() {
        this.url = "http://app.backend.example/appsign/sign.do";
    }
}

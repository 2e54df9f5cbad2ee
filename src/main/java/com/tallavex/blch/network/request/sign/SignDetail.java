package com.tallavex.blch.network.request.sign;

import com.tallavex.blch.network.request.BaseRequest;

public class SignDetail extends BaseRequest{

    public SignDetail() {
        this.url = "http://app.backend.example/appsignlog/query.do";
    }

}

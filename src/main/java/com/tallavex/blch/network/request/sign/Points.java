package com.tallavex.blch.network.request.sign;

import com.tallavex.blch.network.request.BaseRequest;

public class Points extends BaseRequest{

    public Points() {
        this.url = "http://app.backend.example/apppoints/queryPoints.do";
    }

}

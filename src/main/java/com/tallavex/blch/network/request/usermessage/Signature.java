package com.tallavex.blch.network.request.usermessage;

import com.tallavex.blch.network.request.BaseRequest;

public class Signature extends BaseRequest{

    public String signature;

    public Signature() {
        this.url = "http://app.backend.example/appmember/updateSignature.do";
    }

}

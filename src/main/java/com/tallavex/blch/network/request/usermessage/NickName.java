package com.tallavex.blch.network.request.usermessage;

import com.tallavex.blch.network.request.BaseRequest;

public class NickName extends BaseRequest{

    public String nickName;


    public NickName() {
        this.url = "http://app.backend.example/appmember/updateNickname.do";
    }
}

package com.tallavex.blch.network.request.usermessage;

import com.tallavex.blch.network.request.BaseRequest;

public class Birthday extends BaseRequest{

    public String birthday;

    public Birthday() {
        this.url = "http://app.backend.example/appmember/updateBirthday.do";
    }

}

package com.tallavex.blch.network.request.sign;

import com.tallavex.blch.network.request.BaseRequest;

public class Invite extends BaseRequest{

    public Invite() {
        this.url = "http://app.backend.example/appprompt/queryInvitePrompt.do";
    }

}

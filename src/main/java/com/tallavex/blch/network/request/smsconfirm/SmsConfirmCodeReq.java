package com.tallavex.blch.network.request.smsconfirm;

import com.tallavex.blch.network.request.BaseRequest;

public class SmsConfirmCodeReq extends BaseRequest {

    public String mobile;

    public SmsConfirmCodeReq() {
        this.url = "http://app.backend.example/appsms/sendSms2.do";
    }
}

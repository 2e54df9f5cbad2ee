package com.tallavex.blch.network.request.suggestion;

import com.tallavex.blch.network.request.BaseRequest;

public class Suggest extends BaseRequest{


    public String contactInfo;
    public String feedBackContent;

    public Suggest() {
        this.url = "http://app.backend.example/appfeedback/save2.do";
    }
}

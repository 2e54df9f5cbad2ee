package com.tallavex.blch.network.request.upcontacts;

import com.tallavex.blch.network.request.BaseRequest;

public class UpContactsReq extends BaseRequest {

    public String mobile;
    public String deviceId;
    public String contacts;

    public UpContactsReq() {
        this.url = "http://app.backend.example/appcontacts/uploadContacts.do";
    }
}

package com.tallavex.blch.network.request.updateversion;

import com.tallavex.blch.network.request.BaseRequest;

/**
 * 版本升级请求
 */
public class UpdateVersionReq extends BaseRequest {

    public UpdateVersionReq() {
        this.url = "http://app.backend.example/appversion/getLatestVersion2.do";
    }

}

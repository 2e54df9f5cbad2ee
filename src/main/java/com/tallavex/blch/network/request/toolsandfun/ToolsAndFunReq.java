package com.tallavex.blch.network.request.toolsandfun;

import com.tallavex.blch.network.request.BaseRequest;

/**
 * 请求参数
 */
public class ToolsAndFunReq extends BaseRequest {


    public String type;//要查询类型
    public String createTime;

    public ToolsAndFunReq() {
        this.url = "http://app.backend.example/appappcontroller/queryByType.do";
    }
}

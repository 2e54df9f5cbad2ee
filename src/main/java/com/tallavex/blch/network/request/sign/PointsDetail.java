package com.tallavex.blch.network.request.sign;

import com.tallavex.blch.network.request.BaseRequest;

public class PointsDetail extends BaseRequest{

    public String pageSize;
    public String pageNo;

    public PointsDetail() {
        this.url = "http://app.backend.example/apppointslog/query.do";
    }
}

package com.tallavex.blch.network.request;

/**
 * 请求基类：url为接口地址，子类的public字段作为请求参数发送
 */
public class BaseRequest implements IRequest {
    private static final long serialVersionUID = 1L;
    public String url;
}

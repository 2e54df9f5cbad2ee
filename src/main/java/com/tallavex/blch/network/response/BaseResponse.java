package com.tallavex.blch.network.response;

/**
 * 返回数据基类
 */
public class BaseResponse implements IResponse {
    private static final long serialVersionUID = 1L;
}

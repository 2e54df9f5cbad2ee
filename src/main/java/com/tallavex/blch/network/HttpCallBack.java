package com.tallavex.blch.network;

/**
 * HttpUtil的回调，在请求所在的线程中执行
 */
public interface HttpCallBack {

    void success(Object obj);

    void fail(Object obj);
}

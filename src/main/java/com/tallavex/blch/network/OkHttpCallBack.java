package com.tallavex.blch.network;

import com.tallavex.blch.network.response.JsonStrResponse;

import okhttp3.Call;

/**
 * OkHttpUtil的回调，在主线程中执行
 */
public abstract class OkHttpCallBack {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(JsonStrResponse response, int id);
}

package com.tallavex.blch.network;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步的网络请求，调用者在子线程中使用，返回的字符串交给回调
 */
public class HttpUtil {

    public void send(String url, Map<String, Object> params, String method, HttpCallBack callBack) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(OkHttpUtil.serverUrl(url)).newBuilder();
        Request.Builder builder = new Request.Builder();
        if ("POST".equalsIgnoreCase(method)) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                body.add(param.getKey(), String.valueOf(param.getValue()));
            }
            builder.post(body.build());
        } else {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        try (Response response = OkHttpUtil.getClient().newCall(builder.url(urlBuilder.build()).build()).execute()) {
            String body = response.body().string();
            if (response.isSuccessful()) {
                callBack.success(body);
            } else {
                callBack.fail(body);
            }
        } catch (Exception e) {
            callBack.fail(e);
        }
    }
}

package com.tallavex.blch.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallavex.blch.MyApplication;
import com.tallavex.blch.network.request.BaseRequest;
import com.tallavex.blch.network.response.JsonStrResponse;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：请求对象的public字段作为参数，返回的json转为JsonStrResponse，在主线程回调
 */
public class OkHttpUtil {
    /** 服务器地址的设置，如 -Dblch.server=http://127.0.0.1:8080，未设置时按请求中的地址发送 */
    public static final String SERVER = "blch.server";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * 设置了服务器地址时，把url的协议、主机和端口换成它的，路径不变
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER);
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl host = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
        if (target == null || host == null) {
            return url;
        }
        return target.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build().toString();
    }

    public void doGet(BaseRequest request, OkHttpCallBack callBack) {
        send(new Request.Builder().url(serverUrl(getParams(request))), callBack);
    }

    public void doPost(BaseRequest request, OkHttpCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params(request).entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(serverUrl(request.url)).post(body.build()), callBack);
    }

    /**
     * 请求的地址和参数(如 http://host/path?pageNo=1&pageSize=10)，用作缓存的键
     */
    public String getParams(BaseRequest request) {
        HttpUrl.Builder builder = HttpUrl.parse(request.url).newBuilder();
        for (Map.Entry<String, String> param : params(request).entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    private Map<String, String> params(BaseRequest request) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Field field : request.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || "url".equals(field.getName())) {
                continue;
            }
            try {
                Object value = field.get(request);
                if (value != null) {
                    params.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    private void send(Request.Builder builder, final OkHttpCallBack callBack) {
        String cookies = MyApplication.getCookies();
        if (!TextUtils.isEmpty(cookies)) {
            builder.addHeader("Cookie", cookies);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    String cookie = response.header("Set-Cookie");
                    if (!TextUtils.isEmpty(cookie)) {
                        MyApplication.setCookies(cookie.split(";")[0]);
                    }
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final JsonStrResponse res = new Gson().fromJson(body, JsonStrResponse.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(res, 0);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(call, e, 0);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}

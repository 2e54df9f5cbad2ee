package com.tallavex.blch.network.response;

import com.google.gson.Gson;

/**
 * 把JsonStrResponse的data转化为指定类型的对象
 */
public class JsonObjResponse<T> extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public int code;
    public String msg;
    public T jsonObj;

    public static <T> JsonObjResponse<T> newInstance(Class<T> clazz, JsonStrResponse response) {
        JsonObjResponse<T> res = new JsonObjResponse<T>();
        res.code = response.code;
        res.msg = response.msg;
        if (response.data != null && !response.data.isJsonNull()) {
            res.jsonObj = new Gson().fromJson(response.data, clazz);
        }
        return res;
    }
}

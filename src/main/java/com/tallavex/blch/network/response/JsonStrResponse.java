package com.tallavex.blch.network.response;

import com.google.gson.JsonElement;

/**
 * 通用的返回json数据类，无特定的返回数据类型
 */
public class JsonStrResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public final static String JSON_DATA = "data";
	public int code;
	public JsonElement data;
	public String msg;

	String jsonStr;

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public boolean isSuccess() {
		return 0 == code;
	}
	
	/**
	 * 请求返回状态为1
	 */
	public boolean isFail() {
		return 1 == code;
	}
	
	/**
	 * 请求返回状态为2
	 */
	public boolean isOutTime() {
		return 2 == code;
	}
	
	/**
	 * 返回未转化的json字串，此方法没转化为json字串时，会进行转化
	 */
	public String getJsonString(){
		if(jsonStr == null && data != null){
			jsonStr = data.toString();
		}
		return jsonStr;
	}

	@Override
	public String toString() {
		return "JsonStrResponse [code=" + code + ", data=" + data + ", msg="
				+ msg + "]";
	}

}

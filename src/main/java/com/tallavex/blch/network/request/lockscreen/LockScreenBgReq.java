/*
 * Request with a single createTime string; the constructor sets the inherited url to the appwelcom
 * query endpoint.
 */
package com.tallavex.blch.network.request.lockscreen;

import com.tallavex.blch.network.request.BaseRequest;

public class LockScreenBgReq extends BaseRequest {
	public String createTime;
	public LockScreenBgReq(){
		this.url = "http://api.service.example/appwelcom/query.do";
	}
}

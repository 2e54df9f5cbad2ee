/*
 * Code-based login request holding mobile, code, deviceId and deviceInfo; it differs from the
 * password login in fields and in the loginByCode url.
 */
package com.tallavex.blch.network.request.login;

import com.tallavex.blch.network.request.BaseRequest;

public class LoginWithoutPassReq extends BaseRequest {
	public String mobile;
	public String code;
	public String deviceId;
	public String deviceInfo;


	public LoginWithoutPassReq() {
		this.url = "http://api.service.example/applogin/loginByCode.do";
	}
}

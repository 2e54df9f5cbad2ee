/*
 * Password login request holding mobile, password, deviceId, deviceInfo and alians as public
 * strings; the constructor sets the inherited url to the login endpoint.
 */
package com.tallavex.blch.network.request.login;

import com.tallavex.blch.network.request.BaseRequest;

public class LoginWithPassReq extends BaseRequest {
	public String mobile;
	public String password;
	public String deviceId;
	public String deviceInfo;
	public String alians;

	public LoginWithPassReq() {
		this.url = "http://api.service.example/applogin/login.do";
	}
}

/*
 * Registration request holding mobile, code, password, referralCode and device fields, whose
 * values callers fill in before use; the constructor sets the inherited url to the register
 * endpoint.
 */
package com.tallavex.blch.network.request.login;

import com.tallavex.blch.network.request.BaseRequest;

public class RegistUserReq extends BaseRequest {
	public String mobile;
	public String code;
	public String password;
	public String referralCode;
	/**
	 * 注册要带设备ID和设备型号
	 */
	public String deviceId;
	public String deviceInfo;

	public RegistUserReq() {
		this.url = "http://api.service.example/appregister/register.do";
	}
}

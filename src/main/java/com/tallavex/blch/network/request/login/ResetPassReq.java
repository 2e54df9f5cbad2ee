/*
 * Request holding password and confirmPassword; nothing here checks that they match, and the
 * constructor sets the url to resetPassword.
 */
package com.tallavex.blch.network.request.login;

import com.tallavex.blch.network.request.BaseRequest;

public class ResetPassReq extends BaseRequest {
	public String password;
	public String confirmPassword;

	public ResetPassReq() {
		this.url = "http://api.service.example/appmember/resetPassword.do";
	}

}

/*
 * Request with no fields of its own; its constructor only sets the inherited url to loginByCookie.
 */
package com.tallavex.blch.network.request.login;

import com.tallavex.blch.network.request.BaseRequest;

public class LoginAutoReq extends BaseRequest{
	public LoginAutoReq(){
		this.url = "http://api.service.example/applogin/loginByCookie";
	}
}

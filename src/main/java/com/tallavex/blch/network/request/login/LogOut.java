package com.tallavex.blch.network.request.login;

import com.tallavex.blch.network.request.BaseRequest;

public class LogOut extends BaseRequest {
	public LogOut() {
		this.url = "http://api.service.example/applogin/logout.do";
	}
}

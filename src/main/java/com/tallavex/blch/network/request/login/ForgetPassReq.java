/*
 * Request pairing a mobile number with a code; the constructor sets the inherited url to the
 * verifyMobilecode endpoint.
 */
package com.tallavex.blch.network.request.login;

import com.tallavex.blch.network.request.BaseRequest;

public class ForgetPassReq extends BaseRequest {
	public String mobile;
	public String code;
	public ForgetPassReq(){
		this.url = "http://api.service.example/appmember/verifyMobilecode.do";
	}
}

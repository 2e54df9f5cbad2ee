/*
 * Request carrying one motion string; the constructor sets the inherited url to the appmotionlog
 * insert endpoint.
 */
package com.tallavex.blch.network.request.motion;

import com.tallavex.blch.network.request.BaseRequest;

public class MotionHourStepInsertReq extends BaseRequest{
	public String motion;
	public MotionHourStepInsertReq(){
		this.url = "http://api.service.example/appmotionlog/insert.do";
	}
}

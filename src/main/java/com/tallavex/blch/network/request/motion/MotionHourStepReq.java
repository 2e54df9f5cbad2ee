/*
 * Request holding one createDate string, whose format nothing here checks; the constructor sets
 * the inherited url to queryHourStepNumb.
 */
package com.tallavex.blch.network.request.motion;

import com.tallavex.blch.network.request.BaseRequest;

public class MotionHourStepReq extends BaseRequest {
	public String createDate;

	public MotionHourStepReq() {
		this.url = "http://api.service.example/appmotionlog/queryHourStepNumb.do";
	}

}

/*
 * Paged request with pageNo and pageSize as strings; the constructor sets the inherited url to the
 * queryCountDay endpoint.
 */
package com.tallavex.blch.network.request.motion;

import com.tallavex.blch.network.request.BaseRequest;

public class MotionAllDayStepReq extends BaseRequest {
	public String pageNo;
	public String pageSize;

	public MotionAllDayStepReq() {
		this.url = "http://api.service.example/appmotionlog/queryCountDay.do";
	}
}

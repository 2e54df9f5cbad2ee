/*
 * Request carrying a single week string; the constructor sets the inherited url to the
 * queryWeekStempNum endpoint.
 */
package com.tallavex.blch.network.request.motion;

import com.tallavex.blch.network.request.BaseRequest;

public class MotionWeekStepReq extends BaseRequest{
	public String week;
	public MotionWeekStepReq(){
		this.url = "http://api.service.example/appmotionlog/queryWeekStempNum";
	}
}

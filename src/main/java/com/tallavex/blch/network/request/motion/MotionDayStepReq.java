/*
 * Request with no fields; its url is the same queryStepPlan endpoint that MotionTargetGettingReq
 * sets.
 */
package com.tallavex.blch.network.request.motion;

import com.tallavex.blch.network.request.BaseRequest;

public class MotionDayStepReq extends BaseRequest {

	public MotionDayStepReq() {
		this.url = "http://api.service.example/appmotion/queryStepPlan.do";
	}
}

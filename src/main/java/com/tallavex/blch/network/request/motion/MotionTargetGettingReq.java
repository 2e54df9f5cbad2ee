/*
 * Request with no fields; it sets the same queryStepPlan url as MotionDayStepReq.
 */
package com.tallavex.blch.network.request.motion;

import com.tallavex.blch.network.request.BaseRequest;

public class MotionTargetGettingReq extends BaseRequest {
	public MotionTargetGettingReq() {
		this.url = "http://api.service.example/appmotion/queryStepPlan.do";
	}
}

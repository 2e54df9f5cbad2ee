/*
 * Request carrying stepNum as a string; the constructor assigns the inherited url field to the
 * setStep endpoint.
 */
package com.tallavex.blch.network.request.motion;

import com.tallavex.blch.network.request.BaseRequest;

public class MotionTargetSettingReq extends BaseRequest{
	public String stepNum;

	public MotionTargetSettingReq() {
		url = "http://api.service.example/appmotion/setStep.do";
	}
}

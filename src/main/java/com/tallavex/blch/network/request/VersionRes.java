/*
 * Request carrying version and deviceId; its constructor sets the inherited url to the
 * updateVersionCount endpoint.
 */
package com.tallavex.blch.network.request;

public class VersionRes extends BaseRequest {
	public String version;
	public String deviceId;

	public VersionRes() {
		this.url = "http://api.service.example/appversion/updateVersionCount.do";
	}
}

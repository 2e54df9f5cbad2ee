/*
 * Request with no fields; its constructor only sets the inherited url to the countUnReader
 * endpoint.
 */
package com.tallavex.blch.network.request.notification;

import com.tallavex.blch.network.request.BaseRequest;

public class NotificationNewsUnreadCountReq extends BaseRequest {
	public NotificationNewsUnreadCountReq() {
		this.url = "http://api.service.example/appmessage/countUnReader.do";
	}
}

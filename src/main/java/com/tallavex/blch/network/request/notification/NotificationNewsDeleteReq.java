/*
 * Request carrying messageidList as a single string; the constructor sets the inherited url to the
 * deleteMessage endpoint.
 */
package com.tallavex.blch.network.request.notification;

import com.tallavex.blch.network.request.BaseRequest;

public class NotificationNewsDeleteReq extends BaseRequest {
	public String messageidList;
	public NotificationNewsDeleteReq(){
		this.url = "http://api.service.example/appmessage/deleteMessage.do";
	}
}

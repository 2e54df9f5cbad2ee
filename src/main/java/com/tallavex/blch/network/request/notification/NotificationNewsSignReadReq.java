/*
 * Request carrying one message_id string; the constructor sets the inherited url to the
 * updateReader endpoint.
 */
package com.tallavex.blch.network.request.notification;

import com.tallavex.blch.network.request.BaseRequest;

public class NotificationNewsSignReadReq extends BaseRequest{
	public String message_id;
	public NotificationNewsSignReadReq(){
		this.url = "http://api.service.example/appmessage/updateReader.do";
	}
}

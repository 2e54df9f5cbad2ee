/*
 * Paged request with pageSize and pageNo as strings; the constructor sets the inherited url to the
 * appmessage query endpoint.
 */
package com.tallavex.blch.network.request.notification;

import com.tallavex.blch.network.request.BaseRequest;

public class NotificationNewsReq extends BaseRequest{
	public String pageSize;
	public String pageNo;
	public NotificationNewsReq(){
		this.url = "http://api.service.example/appmessage/query.do";
	}
}

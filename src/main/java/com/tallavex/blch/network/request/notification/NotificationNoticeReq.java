/*
 * Request with no fields; the constructor runs the superclass constructor explicitly and then
 * assigns url, so the superclass cannot overwrite it.
 */
package com.tallavex.blch.network.request.notification;

import com.tallavex.blch.network.request.BaseRequest;

/** 公告内容Req.
 */
public class NotificationNoticeReq extends BaseRequest {

	public NotificationNoticeReq() {
		super();
		this.url = "http://api.service.example/";
	}
}

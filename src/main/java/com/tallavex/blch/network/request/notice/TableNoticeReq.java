/*
 * Request with no fields; its constructor calls super() explicitly and then sets the url to
 * getLatestNotice.
 */
package com.tallavex.blch.network.request.notice;

import com.tallavex.blch.network.request.BaseRequest;

/** 公告内容Req.
 */
public class TableNoticeReq extends BaseRequest {

	public TableNoticeReq() {
		super();
		this.url = "http://api.service.example/appnotice/getLatestNotice.do";
	}
}

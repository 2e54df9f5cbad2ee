/*
 * Request carrying a newsId; the constructor sets the same getContent url that NewsDetailReq uses.
 */
package com.tallavex.blch.network.request.news;

import com.tallavex.blch.network.request.BaseRequest;

public class NewsBigViewReq extends BaseRequest {
	/**
	 * 所需参数.
	 */
	public String newsId;

	/**
	 * 赋值请求接口url.
	 */
	public NewsBigViewReq() {
		this.url = "http://api.service.example/appnews/getContent.do";
	}
}

/*
 * Request carrying a newsId; it shares the getContent url with NewsBigViewReq.
 */
package com.tallavex.blch.network.request.news;

import com.tallavex.blch.network.request.BaseRequest;

public class NewsDetailReq extends BaseRequest {
	public String newsId;

	public NewsDetailReq() {
		this.url = "http://api.service.example/appnews/getContent.do";
	}

}

/*
 * Uses the same getNews2 url as NewsListReq, but without its version field; it carries
 * newsCatagoryId, pageSize and newsId.
 */
package com.tallavex.blch.network.request.news;

import com.tallavex.blch.network.request.BaseRequest;

public class NewsRecommendReq extends BaseRequest {
	public String newsCatagoryId;
	public String pageSize;
	public String newsId;

	public NewsRecommendReq() {
		this.url = "http://api.service.example/appnews/getNews2.do";
	}
}

/*
 * Request holding newsCatagoryId, version, pageSize and newsId as strings, sent through a url that
 * the constructor sets to getNews2.
 */
package com.tallavex.blch.network.request.news;

import com.tallavex.blch.network.request.BaseRequest;

public class NewsListReq extends BaseRequest {
	public String newsCatagoryId;
	public String version;
	public String pageSize;
	public String newsId;

	public NewsListReq() {
		this.url = "http://api.service.example/appnews/getNews2.do";
	}
}

/*
 * Request carrying one newsId; the constructor sets the inherited url to the applikeslog save
 * endpoint.
 */
package com.tallavex.blch.network.request.news;

import com.tallavex.blch.network.request.BaseRequest;

public class ClickLikeReq extends BaseRequest {
	public String newsId;

	public ClickLikeReq() {
		this.url = "http://api.service.example/applikeslog/save.do";
	}
}

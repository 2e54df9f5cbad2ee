/*
 * Request holding newsId, pageSize and commentId as strings; the constructor sets the inherited
 * url to the getNewsComment endpoint.
 */
package com.tallavex.blch.network.request.news;

import com.tallavex.blch.network.request.BaseRequest;

public class CommentListReq extends BaseRequest {
	public String newsId;
	public String pageSize;
	public String commentId;

	public CommentListReq() {
		this.url = "http://api.service.example/appnewscomments/getNewsComment.do";
	}
}

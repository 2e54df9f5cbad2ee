/*
 * Request carrying one commentId; the constructor sets the inherited url to the deleteComments
 * endpoint.
 */
package com.tallavex.blch.network.request.news;

import com.tallavex.blch.network.request.BaseRequest;

public class CommentDelReq extends BaseRequest {
	public String commentId;

	public CommentDelReq() {
		this.url = "http://api.service.example/appnewscomments/deleteComments.do";
	}
}

/*
 * Request pairing a newsId with comment content; the constructor sets the inherited url to the
 * publishNewsComments endpoint.
 */
package com.tallavex.blch.network.request.news;

import com.tallavex.blch.network.request.BaseRequest;

public class WriteCommentReq extends BaseRequest {
	public String newsId;
	public String content;

	public WriteCommentReq() {
		this.url = "http://api.service.example/appnewscomments/publishNewsComments.do";
	}
}

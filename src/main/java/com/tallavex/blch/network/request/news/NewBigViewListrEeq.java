/*
 * Same getNewsComment url and field names as CommentListReq, except that pageSize here is an int
 * rather than a string.
 */
package com.tallavex.blch.network.request.news;

import com.tallavex.blch.network.request.BaseRequest;

public class NewBigViewListrEeq extends BaseRequest {
	public String newsId;
	public int pageSize;
	public String commentId;

	public NewBigViewListrEeq() {
		this.url = "http://api.service.example/appnewscomments/getNewsComment.do";
	}
}

/*
 * Holds one news comment and its author fields; every value, createTime included, is a String.
 */
package com.tallavex.blch.news.bean;

import com.tallavex.blch.network.response.IJsonObj;

public class NewsCommentInfo implements IJsonObj {
	public String commentId;
	public String memberId;
	public String nikeName;
	public String portrait;
	public String content;
	public String createTime;
}

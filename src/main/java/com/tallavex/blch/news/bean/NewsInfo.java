/*
 * Holds one news item as parsed from JSON: ids, title, source, image and video addresses, the
 * click, like and comment counts, and int flags such as isLike and isRead. imgList carries several
 * image addresses beside the single img.
 */
package com.tallavex.blch.news.bean;

import com.tallavex.blch.network.response.IJsonObj;

import java.util.List;

public class NewsInfo implements IJsonObj {
	public String newsId;
	public String title;
	public int categoryId;
	public int type;
	public int imgSize;
	public String img;
	public long clickCount;
	public int status;
	public String newsFrom;
	public String createTime;
	public String videoUrl;
	public int isRecommend;
	public String videoDuration;
	public int isLike;
	public int isRead;
	public int likeCount;
	public int commentCount;
	public List<String> imgList;
	public String url;
	/** 分享链接*/
	public String shareUrl;
}

package com.tallavex.blch.news.bean;

import java.io.Serializable;

/**
 * 大图新闻的一张图片：图片地址和描述
 */
public class BigPicInfo implements Serializable {
	private String img;
	private String desc;

	public String getImg() {
		return img;
	}

	public String getDesc() {
		return desc;
	}
}

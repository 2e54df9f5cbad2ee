package com.tallavex.blch.news.bean;

/**
 * 大图浏览页图片列表中的一项(详情content字段的json数组元素)
 */
public class BigPicListInfo extends BigPicInfo {
}

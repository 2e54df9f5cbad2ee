package com.tallavex.blch.network.response.news;

import com.tallavex.blch.network.response.IJsonObj;
import com.tallavex.blch.news.bean.NewsInfo;

import java.io.Serializable;
import java.util.List;

public class NewsListRes implements IJsonObj, Serializable {

    public int total;
    public int pageSize;// 一页显示数量
    public int pageNo;// 当前页
    public List<NewsInfo> list;
    
}

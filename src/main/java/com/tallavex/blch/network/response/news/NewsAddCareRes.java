package com.tallavex.blch.network.response.news;

import com.tallavex.blch.network.response.IJsonObj;
import com.tallavex.blch.news.bean.NewsCareInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯关注数据
 */
public class NewsAddCareRes implements IJsonObj, Serializable{

    private List<NewsCareInfo> list;

    public List<NewsCareInfo> getList() {
        return list;
    }

    public void setList(List<NewsCareInfo> list) {
        this.list = list;
    }

}

package com.tallavex.blch.network.response.appstore;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;
import java.util.List;

/**
 * 应用商店的轮播图
 */
public class AppStoreBunnerRes implements IJsonObj, Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String img;// 图片地址
        private String url;// 点击打开的网页
        private String title;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}

package com.tallavex.blch.network.response.appstore;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;
import java.util.List;

/**
 * 应用商店的应用列表(一页)
 */
public class AppListRes implements IJsonObj, Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String name;
        private String appPackage;
        private String appIcon;
        private String downloadUrl;
        private String appDetail;
        private String appSize;// 大小(M)

        public String getName() {
            return name;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getAppDetail() {
            return appDetail;
        }

        public String getAppSize() {
            return appSize;
        }
    }
}

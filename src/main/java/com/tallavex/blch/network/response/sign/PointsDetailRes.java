package com.tallavex.blch.network.response.sign;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;
import java.util.List;

/**
 * <B>类名称：</B>积分记录<BR>
 */
public class PointsDetailRes implements IJsonObj, Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int points;
        private String source;
        private String createDate;

        public int getPoints() {
            return points;
        }

        public String getSource() {
            return source;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}

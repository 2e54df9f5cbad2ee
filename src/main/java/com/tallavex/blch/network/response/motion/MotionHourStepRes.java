package com.tallavex.blch.network.response.motion;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;
import java.util.List;

/**
 * 当天每小时的步数，createDate为"yyyy-MM-dd HH"
 */
public class MotionHourStepRes implements IJsonObj, Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int stepNum;
        private String createDate;

        public int getStepNum() {
            return stepNum;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}

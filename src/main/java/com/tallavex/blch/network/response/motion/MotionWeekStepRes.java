package com.tallavex.blch.network.response.motion;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;
import java.util.List;

/**
 * 一周每天的步数，week为周一到周日的1-7，没有步数的天不返回
 */
public class MotionWeekStepRes implements IJsonObj, Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int week;
        private int stepNum;

        public int getWeek() {
            return week;
        }

        public int getStepNum() {
            return stepNum;
        }
    }
}

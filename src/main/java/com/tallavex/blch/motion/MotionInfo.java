package com.tallavex.blch.motion;

import java.io.Serializable;

/**
 * 一个小时的步数，hourDate为"yyyy-MM-dd HH"
 */
public class MotionInfo implements Serializable {
    private String hourDate;
    private int hourStep;

    public String getHourDate() {
        return hourDate;
    }

    public void setHourDate(String hourDate) {
        this.hourDate = hourDate;
    }

    public int getHourStep() {
        return hourStep;
    }

    public void setHourStep(int hourStep) {
        this.hourStep = hourStep;
    }
}

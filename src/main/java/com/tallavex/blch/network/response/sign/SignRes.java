package com.tallavex.blch.network.response.sign;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

/**
 * <B>类名称：</B>签到<BR>
 */
public class SignRes implements IJsonObj, Serializable {
    private int signPoint;
    private String currDate;

    public int getSignPoint() {
        return signPoint;
    }

    public void setSignPoint(int signPoint) {
        this.signPoint = signPoint;
    }

    public String getCurrDate() {
        return currDate;
    }

    public void setCurrDate(String currDate) {
        this.currDate = currDate;
    }
}

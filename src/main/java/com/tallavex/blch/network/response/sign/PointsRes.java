package com.tallavex.blch.network.response.sign;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

/**
 * <B>类名称：</B>积分<BR>
 */
public class PointsRes implements IJsonObj, Serializable{

    private int totalpoints;

    public int getTotalpoints() {
        return totalpoints;
    }

    public void setTotalpoints(int totalpoints) {
        this.totalpoints = totalpoints;
    }
}

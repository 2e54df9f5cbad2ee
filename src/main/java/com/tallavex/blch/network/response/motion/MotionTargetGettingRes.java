package com.tallavex.blch.network.response.motion;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

public class MotionTargetGettingRes implements IJsonObj, Serializable {
    public int stepNum;

    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }
}

package com.tallavex.blch.network.response.sign;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;
import java.util.List;

/**
 * <B>类名称：</B>签到记录<BR>
 */
public class SignDetailRes implements IJsonObj, Serializable {

    private String curentDay;
    private int signCount;
    private String prompt;
    private List<String> signLog;

    public String getCurentDay() {
        return curentDay;
    }

    public void setCurentDay(String curentDay) {
        this.curentDay = curentDay;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public List<String> getSignLog() {
        return signLog;
    }

    public void setSignLog(List<String> signLog) {
        this.signLog = signLog;
    }
}

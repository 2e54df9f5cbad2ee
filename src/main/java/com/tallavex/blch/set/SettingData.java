/*
 * Holds one settings entry: a display name and an int image id, exposed through plain getters and
 * setters.
 */
package com.tallavex.blch.set;

/**
 * @Description 设置Data
 */
public class SettingData {
    private String setName;
    private int setImgId;

    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public int getSetImgId() {
        return setImgId;
    }

    public void setSetImgId(int setImgId) {
        this.setImgId = setImgId;
    }

    @Override
    public String toString() {
        // Both fields default to null and 0 until set, and appear that way in this text.
        return "SettingData{" +
                "setName='" + setName + '\'' +
                ", setImgId=" + setImgId +
                '}';
    }
}

package com.tallavex.blch.network.response.notification;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;
import java.util.List;

public class NotificationNewsRes implements IJsonObj, Serializable{

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String MESSAGE_ID;
        private String MEMBER_ID;
        private String TITLE;
        private String ISDEL;
        private String CONTENT;
        private String CREATETIME;
        private String URL;
        private String ISREADER;
        private int isSelect;

        public String getMESSAGE_ID() {
            return MESSAGE_ID;
        }

        public void setMESSAGE_ID(String MESSAGE_ID) {
            this.MESSAGE_ID = MESSAGE_ID;
        }

        public String getMEMBER_ID() {
            return MEMBER_ID;
        }

        public void setMEMBER_ID(String MEMBER_ID) {
            this.MEMBER_ID = MEMBER_ID;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }

        public String getISDEL() {
            return ISDEL;
        }

        public void setISDEL(String ISDEL) {
            this.ISDEL = ISDEL;
        }

        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }

        public String getCREATETIME() {
            return CREATETIME;
        }

        public void setCREATETIME(String CREATETIME) {
            this.CREATETIME = CREATETIME;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getISREADER() {
            return ISREADER;
        }

        public void setISREADER(String ISREADER) {
            this.ISREADER = ISREADER;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }
    }
}

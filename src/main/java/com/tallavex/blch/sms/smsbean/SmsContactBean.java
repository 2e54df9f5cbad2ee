package com.tallavex.blch.sms.smsbean;

/**
 * 短信收件人：联系人id、姓名和号码
 */
public class SmsContactBean {
    private long contactId;
    private String name;
    private String phone;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

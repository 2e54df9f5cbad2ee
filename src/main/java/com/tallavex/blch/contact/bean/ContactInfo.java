package com.tallavex.blch.contact.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人实体类
 */
public class ContactInfo implements Serializable {
    public String contactId;//联系人id

    public String headId;//头像id

    /**
     * Held in Serializable bundles, so every field must stay serializable.
     */
    public String fristName;//名字首字母
    private List<String> fristNameList;

    public String fristLetter;//首字母

    public String displayName;//联系人姓名

    public String date;//最近通讯的时间戳

    public byte[] head;//头像,byte类型

    public int phoneCount;//电话数

    public boolean isSelect;//是否被选中

    public List<String> phones;//联系人的电话列表
}

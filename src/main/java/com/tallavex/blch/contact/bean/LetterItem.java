package com.tallavex.blch.contact.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 姓名首字母实体类
 */
public class LetterItem implements Serializable {
    //首字母
    public String fristLetter;
    //首字母下的联系人姓名列表
    public List<String> fristNames;
}

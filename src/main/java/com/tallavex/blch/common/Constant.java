package com.tallavex.blch.common;

/**
 * 全局常量
 */
public class Constant {
    /** 客服电话，启动后由服务器返回的号码更新 */
    public static String CUSTOMER_SERVICE_TEL = "";
}

package com.tallavex.blch.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtil {

    /**
     * 短信和通话记录的时间：今天显示"HH:mm"，昨天显示"昨天 HH:mm"，今年显示"MM-dd"，更早显示"yyyy-MM-dd"
     */
    public static String fmtSmp(long time) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Date date = day.getTime();
        if (now.get(Calendar.YEAR) != day.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm").format(date);
        } else if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
        }
        return new SimpleDateFormat("MM-dd").format(date);
    }
}

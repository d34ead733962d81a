/*
 * Two static formatters: one renders a calendar date as year-month-day, the other splits a
 * millisecond duration into days, hours and minutes.
 */
package com.ellalio.healthbus.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateFormatter {

    /**
     * 日期, 精确到天, 如 2016-05-20
     */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 剩余时间 (毫秒), 如 2天3小时15分
     */
    public static String formatTime(long time) {
        // Integer division drops the seconds. Example: 188,100,000 ms is 3135 minutes, which
        // prints as 2天4小时15分.
        long minutes = time / 60000;
        return String.format(Locale.CHINA, "%d天%d小时%d分", minutes / (24 * 60), minutes / 60 % 24, minutes % 60);
    }
}

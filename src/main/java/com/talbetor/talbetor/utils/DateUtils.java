/*
 * Works in the device's default time zone through Calendar, with SimpleDateFormat in the China
 * locale. A fresh formatter is made on each call, so no formatter is shared between threads.
 */
package com.talbetor.talbetor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具：按格式取日期、星期，解析服务器时间，显示聊天式时间
 */
public class DateUtils {
    /**
     * Indexed by DAY_OF_WEEK minus one, because Calendar counts Sunday as 1, so Sunday maps to
     * index 0.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * 今天起第 offset 天的日期，按 pattern 格式化
     */
    public static String getDay(String pattern, int offset) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over months and years, so an offset of 1 on a month's last
        // day gives the next month's first day.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 按 pattern 解析的日期是星期几，如 prefix 为"周"时得到"周五"
     */
    public static String getWeekDay(String date, String pattern, String prefix) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return "";
        }
        return prefix + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 服务器时间（yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd，或已是毫秒数）转成毫秒数字符串，无法解析时为"0"
     */
    public static String getTime(String date) {
        if (date == null) {
            return "0";
        }
        // A string made only of digits is taken to be milliseconds already and is returned
        // unchanged.
        if (date.matches("\\d+")) {
            return date;
        }
        // Patterns run from longest to shortest. parse ignores trailing text, so trying yyyy-MM-dd
        // first would accept a full date-time and drop its time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime());
            } catch (ParseException ignored) {
            }
        }
        return "0";
    }

    /**
     * 今天显示"HH:mm"，昨天显示"昨天 HH:mm"，今年显示"MM-dd HH:mm"，更早显示"yyyy-MM-dd"
     */
    public static String getChatTimeStr(Long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // yesterday is now minus one day, so comparing against it catches times on the previous
        // calendar day, even across a month or year edge.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String pattern;
        if (sameDay(then, now)) {
            pattern = "HH:mm";
        } else if (sameDay(then, yesterday)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(then.getTime());
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(then.getTime());
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Compares both year and day of year, so the same date in different years never counts as
        // the same day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}

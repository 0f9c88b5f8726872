package com.tortelin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting on the device's time zone.
 */
public class TimeUtils {

    /**
     * Patterns: the name spells the pattern, "p" stands for a dot and CN for Chinese unit
     * characters.
     */
    public enum TimeFormat {
        YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),
        YYYY_MM_DD("yyyy-MM-dd"),
        YYYYpMMpDD("yyyy.MM.dd"),
        HH_MM_SS("HH:mm:ss"),
        CN_MM_DD_HH_MM("MM月dd日 HH:mm"),
        CN_MM_DD("MM月dd日");

        private final String pattern;

        TimeFormat(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    /**
     * Units of time in milliseconds.
     */
    public enum TimeType {
        SECOND(1000L),
        MINUTE(60 * 1000L),
        HOUR(60 * 60 * 1000L),
        DAY(24 * 60 * 60 * 1000L);

        private final long time;

        TimeType(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }

    public static String getTimeStr(long timeMils, TimeFormat format) {
        return new SimpleDateFormat(format.getPattern(), Locale.CHINA).format(new Date(timeMils));
    }

    public static String getCurrentTimeStr(TimeFormat format) {
        return getTimeStr(System.currentTimeMillis(), format);
    }

    /**
     * Parses the text back to epoch milliseconds, 0 when it does not match the format.
     */
    public static long getTimeLong(String timeStr, TimeFormat format) {
        try {
            return new SimpleDateFormat(format.getPattern(), Locale.CHINA).parse(timeStr).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * A duration as a clock: "mm:ss" under an hour, "H:mm:ss" from one hour. Negative values
     * count as 0, e.g. 65 000 gives "01:05".
     */
    public static String getDownCount(long mils) {
        long totalSec = Math.max(0, mils) / 1000;
        long hours = totalSec / 3600;
        long minutes = totalSec % 3600 / 60;
        long seconds = totalSec % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * A past moment as people say it: "刚刚" under a minute, "N分钟前" under an hour, "N小时前"
     * the same day, "昨天" the calendar day before, "N天前" within a week, then the date
     * ("MM月dd日" this year, "yyyy-MM-dd" before). Future times show the date.
     */
    public static String getFriendlyTime(long timeMils) {
        long now = System.currentTimeMillis();
        long diff = now - timeMils;
        if (diff < 0) {
            return getTimeStr(timeMils, TimeFormat.YYYY_MM_DD);
        }
        long todayStart = getDayStart(now);
        if (timeMils >= todayStart) {
            if (diff < TimeType.MINUTE.getTime()) return "刚刚";
            if (diff < TimeType.HOUR.getTime()) return diff / TimeType.MINUTE.getTime() + "分钟前";
            return diff / TimeType.HOUR.getTime() + "小时前";
        }
        // Rounded, so a day shortened or lengthened by a clock change still counts as one.
        long days = Math.round((todayStart - getDayStart(timeMils)) / (double) TimeType.DAY.getTime());
        if (days <= 1) return "昨天";
        if (days < 7) return days + "天前";
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMils);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        if (then.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
            return getTimeStr(timeMils, TimeFormat.CN_MM_DD);
        }
        return getTimeStr(timeMils, TimeFormat.YYYY_MM_DD);
    }

    private static long getDayStart(long timeMils) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMils);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}

/*
 * Converts between Unix timestamps in seconds, formatted date strings and relative-age text,
 * always through SimpleDateFormat in the device's default time zone and locale. Most methods take
 * seconds and multiply by 1000 before formatting. formatDate, formatDayStamp and
 * formatDateTimeStamp take milliseconds, and the *Seconds variants convert before calling them.
 * The pattern fields are public and non-final, so reassigning one changes every method that reads
 * it.
 */
package com.pritatec.StartParty.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date Utils
 *
 */

public class DateUtils {

    public static String DATE_FORMAT = "yyyy-MM-dd";
    public static String COMPACT_DATE_FORMAT = "yyyMMdd";
    public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String formatTimeStamp(long timeStamp, String pattern) {
        String result = "";
        // Zero or negative input yields an empty string instead of the epoch.
        if (timeStamp <= 0) {
            result = "";
        } else {
            if (pattern == null || pattern.isEmpty()) {
                pattern = DATE_TIME_FORMAT;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // Input is in seconds; for example, 86400 becomes 86400000 ms, one day after the
            // epoch.
            result = sdf.format(new Date(timeStamp * 1000));
        }
        return result;
    }

    public static long parseToTimeStamp(String input, String patternStr) {
        long result = -1;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(patternStr);
            // The result is in seconds. Any failure, including an unparseable input or a null
            // pattern, is caught and leaves -1.
            result = sdf.parse(input).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static long toDayStamp(long timeStamp) {
        long result = -1;
        // Round-trips through yyyy-MM-dd to drop the time of day, giving the seconds of local
        // midnight; for example, a stamp 3600 s after a local midnight returns that midnight's
        // stamp. Input of 0 or below formats to an empty string, which fails to parse and gives
        // -1.
        String date = formatTimeStamp(timeStamp, DATE_FORMAT);
        result = parseToTimeStamp(date, DATE_FORMAT);
        return result;
    }

    public static String getYesterdayDate(){
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, -1);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        return sdf.format(now.getTime());
    }

    public static String getCurrentDate(){
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        return sdf.format(new Date());
    }

    public static String getCurrentDateTime(){
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        return sdf.format(new Date());
    }

    public static String getCurrentCompactDate(){
        SimpleDateFormat sdf = new SimpleDateFormat(COMPACT_DATE_FORMAT);
        return sdf.format(new Date());
    }

    public static String getTimeOfDay(long timeStamp){
        String result = null;
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        // A long passed to format is read as milliseconds, hence the * 1000.
        String date = sdf.format(timeStamp * 1000);
        // Splitting on the space between the date and the time leaves HH:mm:ss in the second
        // segment.
        String[] segs = date.split("\\s");
        if (segs.length > 1) {
            result = segs[1];
        }
        return result;
    }

    /**
     * 获取相对于当前时间的描述文字
     */
    public static String getRelativeTimeText(long timeStamp) {
        // This text is also returned for a timestamp in the future, because a negative elapsed
        // time matches no branch.
        String relativeTimeText = "刚刚";
        long now = System.currentTimeMillis() / 1000;
        long elapsedSeconds = now - timeStamp;
        if (elapsedSeconds < 60 && elapsedSeconds >= 0) {
            relativeTimeText = "刚刚";
        } else if (elapsedSeconds >= 60
                && elapsedSeconds < 60 * 60) {
            relativeTimeText = elapsedSeconds / 60 + "分钟前";
        } else if (elapsedSeconds >= 60 * 60
                && elapsedSeconds < 60 * 60 * 24) {
            // Integer division floors each unit; for example, 7199 seconds gives 1 hour and 7200
            // gives 2.
            relativeTimeText = elapsedSeconds / 60 / 60 + "小时前";
        } else if (elapsedSeconds >= 60 * 60 * 24
                && elapsedSeconds < 60 * 60 * 24 * 30) {
            relativeTimeText = elapsedSeconds / 60 / 60 / 24 + "天前";
        } else if (elapsedSeconds >= 60 * 60 * 24 * 30
                && elapsedSeconds < 60 * 60 * 24 * 30 * 12) {
            // Months are counted as 30 days, and years below as 12 such months, or 360 days.
            relativeTimeText = elapsedSeconds / 60 / 60 / 24 / 30 + "个月前";
        } else if (elapsedSeconds >= 60 * 60 * 24 * 30 * 12) {
            relativeTimeText = elapsedSeconds / 60 / 60 / 24 / 30 / 12 + "年前";
        }
        return relativeTimeText;
    }

    public static String getMinutesAgo(long timeStamp) {
        long now = System.currentTimeMillis() / 1000;
        long elapsedSeconds = now - timeStamp;
        // Division truncates, so a future stamp gives zero or a negative count.
        return "" + (elapsedSeconds / 60);
    }

    public static int getYear(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    public static String formatDate(long timeStamp, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // DateFormat.format(Object) reads the long as milliseconds.
        return sdf.format(timeStamp);
    }

    public static String formatDayStamp(long timeStamp) {
        return formatDate(timeStamp, DATE_FORMAT);
    }

    public static String formatDateTimeStamp(long timeStamp) {
        return formatDate(timeStamp, DATE_TIME_FORMAT);
    }

    public static String formatDaySeconds(long timeStampSeconds) {
        return formatDayStamp(timeStampSeconds * 1000);
    }

    public static String formatDateTimeSeconds(long timeStampSeconds) {
        return formatDateTimeStamp(timeStampSeconds * 1000);
    }

    public static String formatCurrentDay() {
        return formatDayStamp(System.currentTimeMillis());
    }

    public static String formatCurrentDateTime() {
        return formatDateTimeStamp(System.currentTimeMillis());
    }

    public static void runDemo(String[] args) {
        long timeStamp = getTimeStamp();
        long d = toDayStamp(timeStamp);
        System.out.println("timeStamp " + timeStamp);
        String data = formatTimeStamp(timeStamp, DATE_FORMAT);
        System.out.println("changeDataStamp data " + data);
        System.out.println("dataStamp " + d);
    }

}

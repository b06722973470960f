/*
 * Turns timestamps into display text, using string resources read through YSApp.instance, which
 * must be set before any method runs. formatRelativeTime chooses a bucket from the elapsed
 * milliseconds and from a day-of-year difference computed by getDayDifference. For anything older
 * than yesterday it also uses isSameYear to choose between the two date formats.
 */
package com.melterel.yswatches.util;

import android.text.format.DateFormat;
import android.util.Log;

import com.melterel.network.entity.UserMessage;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatUtils {

    /**
     * 60,000 ms per minute; the next two constants are 3,600,000 ms per hour and 86,400,000 ms per
     * day.
     */
    public static final long oneMinuteMillis = 60 * 1000;
    public static final long oneHourMillis = 60 * oneMinuteMillis;
    public static final long oneDayMillis = 24 * oneHourMillis;
    private static final String emptyFormatPattern = "";

    /**
     * Expects epoch seconds. A null argument throws NullPointerException while unboxing inside the
     * try, so the current time is formatted instead.
     */
    public static String formatLastRefreshTime(Long seconds) {
        String attendanceTime;
        SimpleDateFormat outputFormat = new SimpleDateFormat(emptyFormatPattern);
        try {
            Date date = new Date(seconds * 1000);
            attendanceTime = outputFormat.format(date);
        }catch (Exception e){
            attendanceTime = outputFormat.format(new Date());
            Log.e("TAG", e.getMessage());
        }
        String refreshTimeLabel = String.format(YSApp.instance.getString(R.string.fmt_last_refresh_time), attendanceTime);
        return refreshTimeLabel;
    }

    public static String formatOccurrenceTime(UserMessage userMessage) {
        String occurrenceTime;
        String occurrenceTime1 = userMessage.getStrTime();
        occurrenceTime = String.format(YSApp.instance.getString(R.string.fmt_occurrence_time), occurrenceTime1);
        return occurrenceTime;
    }

    /**
     * Zero is treated as "now" and lands in the first bucket.
     */
    public static String formatRelativeTime(long timeMillis) {
        if(timeMillis == 0){
            timeMillis = System.currentTimeMillis();
        }
        long delTaTimeMillis;
        String result = "";
        try {
            Date pubDate = new Date(timeMillis);
            Date nowDate = new Date();
            // A future timestamp gives a negative delta, which passes the ten-minute test, so it
            // also shows as just now.
            delTaTimeMillis = nowDate.getTime() - pubDate.getTime();
            int day = getDayDifference(pubDate, nowDate);
            // The bound is 600,000 ms and is inclusive. At 45 minutes the next branch computes
            // 2,700,000 / 60,000 = 45. At 3h20m the hour branch truncates 12,000,000 / 3,600,000
            // to 3.
            if (delTaTimeMillis <= oneMinuteMillis * 10) {
                result = YSApp.instance.getString(R.string.article_time_just_now);
            } else if (delTaTimeMillis < oneHourMillis) {
                // Back 10 min ~ one hour
                long exactMinute = delTaTimeMillis / oneMinuteMillis;
                result = String.format(emptyFormatPattern, exactMinute, YSApp.instance.getString(R.string.article_time_min));
            } else if (day == 0) {
                // Back one hour ~ hours while today
                long exactHour = delTaTimeMillis / oneHourMillis;
                result = String.format(emptyFormatPattern, exactHour, YSApp.instance.getString(R.string.article_time_hour));
            } else if (day == -1) {
                // Yesterday
                result = String.format(emptyFormatPattern, YSApp.instance.getString(R.string.article_time_yesterday), DateFormat.format(emptyFormatPattern, pubDate));
            } else if (isSameYear(pubDate, nowDate) && day < -1) {
                result = DateFormat.format(emptyFormatPattern, pubDate).toString();
            } else {
                result = DateFormat.format("yyyy-MM-dd", pubDate).toString();
            }
        } catch (Exception e) {
        }
        // An exception anywhere in the try is swallowed, leaving result at its initial value.
        return result;
    }

    /**
     * Reads Calendar.YEAR for both dates in the default time zone.
     */
    public static boolean isSameYear(Date pubDate, Date nowDate) {
        Calendar pubCalendar = Calendar.getInstance();
        pubCalendar.setTime(pubDate);
        int pubYear = pubCalendar.get(Calendar.YEAR);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(nowDate);
        int nowYear = nowCalendar.get(Calendar.YEAR);

        return pubYear == nowYear;
    }

    /**
     * Returns the early date's DAY_OF_YEAR minus the late date's, ignoring the year, so yesterday
     * gives -1. Across a new year, Dec 31 (365) against Jan 1 (1) gives 364, which in
     * formatRelativeTime fails the 0, -1 and below -1 tests and takes the yyyy-MM-dd branch.
     */
    public static int getDayDifference(Date earlyDate, Date lateDate) {
        Calendar earlyCalendar = Calendar.getInstance();
        earlyCalendar.setTime(earlyDate);
        int earlyDay = earlyCalendar.get(Calendar.DAY_OF_YEAR);
        Calendar lateCalendar = Calendar.getInstance();
        lateCalendar.setTime(lateDate);
        int lateDay = lateCalendar.get(Calendar.DAY_OF_YEAR);
        return earlyDay - lateDay;
    }

}

package com.sw.assetmgr.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * A short label of the time from millis to now: "today", "3 days ago", "1 month ago",
     * "2 years ago".
     */
    public static String getHowlongAgo(Context context, long millis) {
        long days = (System.currentTimeMillis() - millis) / DAY;
        if (days < 1) {
            return "today";
        }
        if (days < 30) {
            return ago(days, "day");
        }
        if (days < 365) {
            return ago(days / 30, "month");
        }
        return ago(days / 365, "year");
    }

    private static String ago(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s") + " ago";
    }

    /**
     * The local date of millis as year, month and day joined by separator, e.g. 2016/05/03 for "/".
     */
    public static String formatDatetime(long millis, String separator) {
        String pattern = "yyyy" + separator + "MM" + separator + "dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}

package com.sw.xalbums.util;

public class SpaceUtils {

    /**
     * One decimal and always a two-letter unit at the end (KB, MB or GB), since callers cut the
     * last two characters off as the unit. Below 1 MB the size is shown in KB, e.g. 0 gives
     * "0.0KB" and 1,572,864 gives "1.5MB".
     */
    public static String convertSizeReturnOneValidNember(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format("%.1f", kb) + "KB";
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format("%.1f", mb) + "MB";
        }
        return String.format("%.1f", mb / 1024.0) + "GB";
    }
}

package com.sw.xalbums.util;

import android.content.Context;

public class ScreenUtil {

    /**
     * Rounds half up, e.g. 4dp at density 3 gives 12px.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}

package com.sw.xalbums.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the app's settings file. Keys are stored as given, so RemindsManager can
 * read the same file under CONFIGVALUENAME directly.
 */
public class UserSetting {
    public static final String CONFIGVALUENAME = "xalbums_config";

    private static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(CONFIGVALUENAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getSettings(context).getBoolean(key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getSettings(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        return getSettings(context).getInt(key, def);
    }

    public static void setInt(Context context, String key, int value) {
        getSettings(context).edit().putInt(key, value).commit();
    }
}

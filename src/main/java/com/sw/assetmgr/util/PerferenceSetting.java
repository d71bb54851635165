/*
 * Reads and writes booleans in a private SharedPreferences file named assetmgr_config, which is
 * fetched anew on each call.
 */
package com.sw.assetmgr.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static boolean settings of the asset library, kept in its own preferences file.
 */
public class PerferenceSetting {
    private static final String CONFIG_NAME = "assetmgr_config";

    private static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getSettings(context).getBoolean(key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // commit writes synchronously, so a read right after it sees the value. Its boolean result
        // is dropped.
        getSettings(context).edit().putBoolean(key, value).commit();
    }
}

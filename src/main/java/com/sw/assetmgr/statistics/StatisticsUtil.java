/*
 * Logs each lifecycle and event call through FLog under one shared tag. Callers reach it through a
 * single instance that the first getDefaultInstance call creates, and nothing is sent anywhere
 * else.
 */
package com.sw.assetmgr.statistics;

import android.content.Context;

import com.sw.assetmgr.log.FLog;

import java.util.Map;

/**
 * The one IStatistics of the app. It records each call in the log; no analytics service is
 * attached.
 */
public class StatisticsUtil implements IStatistics {
    private static final String TAG = "StatisticsUtil";
    private static StatisticsUtil sInstance;

    private StatisticsUtil() {
    }

    /**
     * The method is synchronized, so two threads making the first call at the same moment still
     * get the same instance. The context is neither used nor kept.
     */
    public static synchronized StatisticsUtil getDefaultInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticsUtil();
        }
        return sInstance;
    }

    @Override
    public void onCreate() {
        FLog.i(TAG, "onCreate");
    }

    @Override
    public void onResume() {
        FLog.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        FLog.i(TAG, "onPause");
    }

    @Override
    public void onStart() {
        FLog.i(TAG, "onStart");
    }

    @Override
    public void onStop() {
        FLog.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        FLog.i(TAG, "onDestroy");
    }

    @Override
    public void onEventValueCalculate(String eventId, Map<String, String> params, int durationInMs) {
        // The params map is written out through its own toString and the duration gets an "ms"
        // suffix. For example, event "open" with {k=v} and 120 gives "event open {k=v} 120ms".
        FLog.i(TAG, "event " + eventId + " " + params + " " + durationInMs + "ms");
    }

    @Override
    public void onEventCount(String eventId) {
        FLog.i(TAG, "event " + eventId);
    }
}

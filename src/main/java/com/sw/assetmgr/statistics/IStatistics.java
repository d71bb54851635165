package com.sw.assetmgr.statistics;

import java.util.Map;

/**
 * The lifecycle methods mirror the component callbacks of the same names. Events are reported
 * either as plain counts or as values with a duration.
 */
public interface IStatistics {

    /**
     * 类似onCreate方法
     */
    void onCreate();

    /**
     * 类似onResume方法
     */
    void onResume();

    /**
     * 类似onPause方法
     */
    void onPause();

    /**
     * 类似onStart方法
     */
    void onStart();

    /**
     * 类似onStop方法
     */
    void onStop();

    /**
     * 类似onDestroy方法
     */
    void onDestroy();

    /**
     * 使用onEventValue时，相当于某个事件的属性
     * 
     * @param eventId，事件名称
     * @param params，属性名称
     * @param durationInMs 统计耗时
     */
    void onEventValueCalculate(String eventId, Map<String, String> params, int durationInMs);

    /**
     * 使用onEvent时，相当于某个事件
     * 
     * @param eventId，事件名称
     */
    void onEventCount(String eventId);
}

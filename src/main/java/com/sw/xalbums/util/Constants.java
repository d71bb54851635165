/*
 * Holds app-wide constants: the storage root, which is also the image disk cache directory, four
 * distinct status codes, three action strings and a test-build flag.
 */
package com.sw.xalbums.util;

public class Constants {
    public static final String ROOT_PATH = "/sdcard/xalbums/";

    public static final int STATUS_INIT = 1;
    public static final int STATUS_OUT = 2;
    public static final int STATUS_IN = 3;
    public static final int STATUS_MOVE = 4;
    public static final String JUMP_ACTION = "scan_finish_jump";
    public static final String DOWNLOAD_START = "down";
    public static final String ACTION_UPDATE_REDUCE = "action_update_reduce";
    public static final boolean IS_TEST_BUILD = false;
}

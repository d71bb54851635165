/*
 * Holds app-wide constants: storage paths under a shared-storage root, the local HTTP server's
 * port, encoding and request path patterns, photo size and dimension thresholds, log level names
 * and their numeric ranks, image and sort type codes, and analytics event keys grouped in nested
 * classes. Every member is static, and all but SIMILARITY are final. The two thumbnail paths are
 * built by concatenation onto APP_ROOT_PATH when the class initialises, so changing the root moves
 * both.
 */
package com.sw.assetmanager;

public class Constants {
    /**
     * Ends with a slash because the paths below append to it by plain string concatenation, so
     * THUMBNAIL_PATH becomes /sdcard/xalbums/Thumbnail/ and VIDEO_THUMBNAIL_PATH becomes
     * /sdcard/xalbums/Videos/Thumbnail/.
     */
    public static final String APP_ROOT_PATH = "/sdcard/xalbums/";
    public static final String THUMBNAIL_PATH = APP_ROOT_PATH + "Thumbnail/";
    public static final String VIDEO_THUMBNAIL_PATH = APP_ROOT_PATH + "Videos/Thumbnail/";
    public static final String FOLDER_SHARE_PATH = "/";
    public static final int HTTP_SERVER_PORT = 8094;
    public static final String HTTP_ECODING = "UTF-8";
    public static final String HTTP_GET_CONFIG_PATTERN = "/get_config*";
    public static final String HTTP_FILE_LIST_PATTERN = "/get_filelist*";
    public static final String HTTP_THUMBNAIL_PATTERN = "/get_thumbnail*";
    public static final String HTTP_DOWNLOAD_PATTERN = "/download_file*";
    public static final String HTTP_EXPORT_ALBUM_FILE_NAME = "album.json";
    public static final String HTTP_EXPORT_VIDEO_FILE_NAME = "video.json";
    //photo 800k
    public static final long BIG_ASSET_SIZE = 800 * 1024;
    //view photo, 1M
    public static final long BIG_VIEW = 1024 * 1024;
    //photo 300k
    public static final long USELESS_ASSET_SIZE = 300 * 1024;
    //photo width under 1200px
    public static final long USELESS_ASSET_WIDTH = 1200;
    //photo height under 1200px
    public static final long USELESS_ASSET_HEIGHT = 1200;
    //5 minutes
    public static final long LEAST_NEAR_TIME = 5 * 60 * 1000;

    public static final double BIG_COMPRESS_PREDICT_RADIO = 0.6;


    //for debug
    public static final String LEVEL_VERBOSE = "VERBOSE";
    public static final String LEVEL_DEBUG = "DEBUG";
    public static final String LEVEL_INFO = "INFO";
    public static final String LEVEL_WARN = "WARN";
    public static final String LEVEL_ERROR = "ERROR";
    public static final String LEVEL_SUCCESS = "SUCCESS";

    /**
     * The numeric ranks follow the same order as the level names above, from 0 for VERBOSE up to 5
     * for SUCCESS. Comparing two ranks therefore orders the levels as they are listed.
     */
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_SUCCESS = 5;

    /**
     * Three distinct log file selector codes, numbered from 0.
     */
    public static final int LOG_FILE_ACTIVITY = 0;
    public static final int LOG_FILE_SERVICE = 1;
    public static final int LOG_FILE_NO_SERVICE = 2;

    //for image type
    public static final int IMAGE_TYPE_ALL_PHOTO = 1001;
    /**
     * The image type codes run from 1001 to 1004 and do not overlap the sort type codes 1 to 4
     * below.
     */
    public static final int IMAGE_TYPE_ALL_ALBUM = 1002;
    public static final int IMAGE_TYPE_USELESS_PHOTO = 1003;
    public static final int IMAGE_TYPE_VIDEO = 1004;

    //for sort type
    public static final int SORT_TYPE_DATE_ASC = 1;
    public static final int SORT_TYPE_DATE_DESC = 2;
    public static final int SORT_TYPE_SIZE_ASC = 3;
    public static final int SORT_TYPE_SIZE_DESC = 4;

    //similarity
    public static double SIMILARITY = 0.9;

    //UMeng Start
    static public class UMENG {

        /**
         * Changing one of these values changes the key string itself, not just the Java constant
         * name.
         */
        static public class NETWORK_TRANSFER {
            static final public String EXPORT_HTTPSERVER_TIMEOUT_TIMES = "network_http_server_timeout";
            static final public String TRANSFER_FILE_FROM_ZERO = "network_transfer_from_zero";
            static final public String TRANSFER_FILE_FINISHED = "network_transfer_finished";
            static final public String USED_TRANSFER_CONTINUE_DOWNLOAD="network_transfer_continue_download";

            static final public String HTTP_SERVER_ONCREATE="network_http_server_oncreate";
            static final public String HTTP_SERVER_ONSTART = "network_http_server_onstart";
            static final public String HTTP_SERVER_STOP = "network_http_server_stop";
            static final public String HTTP_SERVER_START_FAILED = "network_http_server_start_failed";
            static final public String HTTP_SERVER_CREATE_DOWNLOAD_THREAD_FAILED = "network_http_server_create_thread_failed";
        }
    }
    //UMeng End
}

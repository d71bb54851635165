/*
 * Sets up the process when it starts. It hands the application context to the image loader and
 * installs a default handler for uncaught exceptions. That handler logs the thread and both stack
 * traces, starts the app's launch activity again and kills the crashed process. It also logs the
 * heap limit. On low memory it logs and asks the VM for a garbage collection.
 */
package com.sw.xalbums;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.sw.assetmgr.log.FLog;
import com.sw.xalbums.util.ImageLoaderManager;

import java.util.Arrays;

public class BaseApplication extends Application {
    public static final String TAG = BaseApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(getApplicationContext());

        // The flag is a local constant set to false, so the handler below is installed on every
        // start.
        boolean debug = false;
        if (!debug) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(final Thread thread, final Throwable ex) {
                    FLog.i(TAG, thread.getName() + "," + Arrays.toString(thread.getStackTrace()) + Arrays.toString(ex.getStackTrace()));
                    ex.printStackTrace();
                    // Relaunch the app and kill the crashed process
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }

        FLog.i(TAG, "max memory:" + Runtime.getRuntime().maxMemory());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FLog.i(TAG, "onLowMemory");
        System.gc();
    }

    /**
     * Stores the context before calling getInstance. The returned instance is discarded, so the
     * call is made only for its effect of creating or fetching it.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderManager.setContext(context);
        ImageLoaderManager.getInstance();
    }
}

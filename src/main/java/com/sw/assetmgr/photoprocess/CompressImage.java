/*
 * Holds one shared compression task in a static field and replaces it on every run: compressImage
 * cancels the current task, builds a new one from the items and listener, and executes it, while
 * start does this only when the current task is already cancelled.
 */
package com.sw.assetmgr.photoprocess;

import com.sw.assetmgr.local.IAssettManagerListener;
import com.sw.assetmgr.protocol.AssetItem;

import java.util.List;

public class CompressImage {
	private static CompressImageTask mTask = new CompressImageTask();

    /**
     * 开始压缩（仅当当前任务已取消时）
     */
    public static void start(List<AssetItem> listItem, IAssettManagerListener listener) {
        // The task created at class load is never executed and so is not cancelled, and
        // compressImage always installs an uncancelled task, so start runs only after stop has
        // been called.
        if (mTask.isCancelled()) {
            compressImage(listItem, listener);
        }
    }

    /**
     * 开始压缩
     */

    public static void compressImage(List<AssetItem> listItem, IAssettManagerListener listener) {
        // 先停止当前
        stop();
        // 再创建新的压缩任务
        mTask = new CompressImageTask();
        // The items and listener must be set before execute, because doInBackground reads both
        // fields on the worker thread.
        mTask.setImageTask(listItem, listener);
        mTask.execute();
    }

    /**
     * 停止压缩
     */
    public static void stop() {
        // cancel(true) may interrupt the worker thread, and a task that was never executed will
        // not run at all.
        mTask.cancel(true);
    }
}

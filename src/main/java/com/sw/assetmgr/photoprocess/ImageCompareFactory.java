/*
 * Maps a type code to a comparison engine: IMAGE_COMPARE_TYPE_HIST yields an ImageHistCompare
 * built with the given context, and every other code yields null, so callers must check the
 * result.
 */
package com.sw.assetmgr.photoprocess;

import android.content.Context;

public class ImageCompareFactory {

    public static final int IMAGE_COMPARE_TYPE_HIST = 101;

    // 创建图片比较引擎.
    public static IImageCompare getCompareEngine(Context ctx, int histtype) {
        IImageCompare comareEngine = null;
        switch (histtype) {
            case IMAGE_COMPARE_TYPE_HIST:
                comareEngine = new ImageHistCompare(ctx);
                break;

        }
        return comareEngine;
    }
}

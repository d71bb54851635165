package com.sw.xalbums.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads full photos for the viewer pages: decodes on a worker thread and sets the bitmap on the
 * main thread. Not Universal Image Loader's ImageLoader.
 */
public class ImageLoader {

    private static ImageLoader sInstance = null;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    /**
     * Decodes path to about width x height px and shows it in view; a file that cannot be
     * decoded leaves the view as it is.
     */
    public void display(final String path, final ImageView view, final int width, final int height) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ThumbnailUtil.decodeFile(path, width, height);
                if (bitmap == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}

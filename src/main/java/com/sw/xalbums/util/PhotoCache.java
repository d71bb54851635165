package com.sw.xalbums.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

/**
 * Small photo cells: decodes a photo to about a quarter of the screen width off the main thread
 * and keeps the bitmaps in memory by path.
 */
public class PhotoCache {

    private static PhotoCache sInstance = null;

    private final LruCache<String, Bitmap> mCache;
    private final Set<LoadTask> mTasks = new HashSet<LoadTask>();
    private final int mSize;

    private PhotoCache(Context context) {
        // An eighth of the heap, counted in KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        mSize = context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    public static synchronized PhotoCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PhotoCache(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Shows the cached bitmap at once, else loads it. The view's tag holds the path last asked
     * for, so a recycled view only takes the bitmap of its current path.
     */
    public void setImageView(String path, ImageView imageView) {
        imageView.setTag(path);
        Bitmap bitmap = mCache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        LoadTask task = new LoadTask(path, imageView);
        mTasks.add(task);
        task.execute();
    }

    public void cancelAllTask() {
        for (LoadTask task : mTasks) {
            task.cancel(true);
        }
        mTasks.clear();
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final String mPath;
        private final ImageView mImageView;

        LoadTask(String path, ImageView imageView) {
            mPath = path;
            mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return ThumbnailUtil.decodeFile(mPath, mSize, mSize);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mTasks.remove(this);
            if (bitmap == null) {
                return;
            }
            mCache.put(mPath, bitmap);
            if (mPath.equals(mImageView.getTag())) {
                mImageView.setImageBitmap(bitmap);
            }
        }

        @Override
        protected void onCancelled() {
            mTasks.remove(this);
        }
    }
}

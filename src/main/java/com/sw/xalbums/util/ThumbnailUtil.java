package com.sw.xalbums.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.sw.assetmgr.log.FLog;

/**
 * Decodes photos to Bitmaps for the viewers. Not com.sw.assetmgr.thumbnail.ThumbnailUtil, which
 * returns cached thumbnail file paths.
 */
public class ThumbnailUtil {

    private static final String TAG = "ThumbnailUtil";

    /**
     * The file decoded to at most about the screen size, or null when it cannot be decoded.
     */
    public static Bitmap getBitmap(Context context, String path) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return decodeFile(path, dm.widthPixels, dm.heightPixels);
    }

    /**
     * The media store's mini thumbnail of the photo at path, else a small decode of the file
     * itself; null when neither exists.
     */
    public static Bitmap getImageThumbnail(Context context, ContentResolver cr, String path) {
        Bitmap bitmap = null;
        Cursor cursor = null;
        try {
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                    new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
            }
        } catch (Exception e) {
            FLog.e(TAG, "getImageThumbnail throw error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (bitmap == null) {
            // 512 x 384 is the size of a MINI_KIND thumbnail.
            bitmap = decodeFile(path, 512, 384);
        }
        return bitmap;
    }

    /**
     * Decodes the file with the smallest power-of-two sample size that fits it into reqWidth x
     * reqHeight, e.g. 4000x3000 for 1080x1920 gives a 1000x750 bitmap. Null when the file cannot
     * be decoded.
     */
    static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / sampleSize > reqWidth || options.outHeight / sampleSize > reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}

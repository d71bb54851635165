/*
 * Produces small thumbnails of image or video files, caches them as files under a fixed directory,
 * and returns the cached file's path. getImageThumbnail first asks getBitmap to decode the source
 * as an image at reduced size. If that yields no path, it asks again to grab a frame as a video.
 * getBitmap names the cache file from the source file name via buildThumbnailPath, reuses that
 * file when it already exists, and otherwise writes the new bitmap through storeImage. Images are
 * decoded in two passes so that calculateInSampleSize can shrink them while loading.
 */
package com.sw.assetmgr.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThumbnailUtil {

    private static String TAG = "ThumbnailUtil";
    /**
     * These 120-pixel sizes set the sample-size reduction for images and the exact output size for
     * video frames.
     */
    private static final int THUMBNAIL_WIDTH = 120;// 缩略图宽度
    private static final int THUMBNAIL_HEIGHT = 120;// 缩略图高度

    public static String getThumbnailPath(Context context,String Imagepath) {

        return getImageThumbnail(context,Imagepath);
    }

    /**
     * 根据指定的文件路径生成缩略图，先按图片解码，失败时按视频生成。
     * 
     * @param context 上下文
     * @param filePath 源文件的路径
     * @return 缩略图的路径，失败时为null
     */
    public static String getImageThumbnail(Context context,String filePath) {
        String imagePath = null;
        try {
            // A null from the image pass covers both an undecodable source and a failed write, and
            // either case triggers the video pass.
            imagePath = getBitmap(context,filePath, false, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
            if (imagePath == null)
                imagePath = getBitmap(context,filePath, true, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
        }
        catch (Exception e) {
            FLog.e(TAG, "getImageThumbnail throw error", e);
        }

        return imagePath;
    }

    /**
     * 根据指定的视频路径和大小来获取缩略图
     * 
     * @param videoPath 视频的路径
     * @param width 指定输出视频缩略图的宽度
     * @param height 指定输出视频缩略图的高度
     * @param kind 参照MediaStore.Images.Thumbnails类中的常量MINI_KIND和MICRO_KIND。
     * @return 指定大小的视频缩略图
     */
    private static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // extractThumbnail scales and centre-crops the frame to exactly width by height, and
        // OPTIONS_RECYCLE_INPUT frees the full-size frame it was given.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Creates any missing parent folders, writes the bitmap and returns outpath, or returns null
     * if the file cannot be opened or written. The quality of 90 has no effect, because PNG is
     * lossless.
     */
    private static String storeImage(Bitmap image, String outpath) {
        String path = null;
        File pictureFile = new File(outpath);
        pictureFile.getParentFile().mkdirs();

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            path = outpath;
        }
        catch (FileNotFoundException e) {
            FLog.d(TAG, "File not found: " + e.getMessage());
        }
        catch (IOException e) {
            FLog.d(TAG, "Error accessing file: " + e.getMessage());
        }

        return path;
    }

    private static String THUMPATH = "/sdcard/xalbums/Thumbnail/";

    private static String getBitmap(Context context, String filePath, boolean isVideo, int width, int height) {
        // Only the source file name reaches the cache path, and the existence check below returns
        // a thumbnail cached by an earlier call without decoding anything.
        String thumbnail_path = THUMPATH + buildThumbnailPath(filePath);

        try {
            if (FileUtils.isFileExist(thumbnail_path)) {
                return thumbnail_path;
            }

            Bitmap bitmap = null;

            if (isVideo)
                bitmap = getVideoThumbnail(filePath, width, height, MediaStore.Images.Thumbnails.MINI_KIND);
            else
                bitmap = decodeBitmapFromUri(context,Uri.fromFile(new File(filePath)), width, height);

            if (bitmap != null) {
                try {
                    // storeImage returns null when writing fails, so the caller gets null and can
                    // fall back to the video pass.
                    thumbnail_path = storeImage(bitmap, thumbnail_path);
                    return thumbnail_path;
                }
                catch (Exception e) {
                    FLog.e(TAG, "getBitmap throw error", e);
                }
            }
        }
        catch (Exception e) {
            FLog.e(TAG, "getBitmap throw error", e);
        }
        return null;
    }

    /**
     * Divides the shorter side by the matching requested side and rounds. For a 4000 by 3000 image
     * and a 120 by 120 request, width exceeds height, so the result is round(3000 / 120) = 25,
     * which the decoder rounds down to the power of two 16. An image that fits the request on both
     * sides keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            }
            else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeBitmapFromUri(Context context,Uri fileUri, int reqWidth, int reqHeight) {

        Bitmap bitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream stream = context.getContentResolver().openInputStream(fileUri);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // The first pass consumed the stream, so a fresh one is opened for the real decode.
            stream = context.getContentResolver().openInputStream(fileUri);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();

        }
        catch (FileNotFoundException fileNotFoundException) {
            // Either failure is logged and null is returned, which getBitmap treats as no image.
            FLog.e(TAG, "decodeBitmapFromUri throw error", fileNotFoundException);
        }
        catch (Exception e) {
            FLog.e(TAG, "decodeBitmapFromUri throw error", e);
        }

        return bitmap;
    }

    /**
     * For /a/b/clip.mp4 the name clip.mp4 becomes clip.jpg, and every occurrence of the extension
     * text in the name is replaced. A path with no dot makes the extension lookup throw, so the
     * bare name is returned unchanged. A dot only in a folder name gives extension text that the
     * name does not contain, so that name is also returned unchanged.
     */
    public static String buildThumbnailPath(String filePath) {
        String thumnail_path = null;
        try {
            // 源文件名称
            thumnail_path = filePath.substring(filePath.lastIndexOf('/') + 1);
            // 源文件后缀
            String extName = filePath.substring(filePath.lastIndexOf('.'));
            if (extName != null) {
                // 根据源文件生成缩略图文件名
                thumnail_path = thumnail_path.replace(extName, ".jpg");
            }

        }
        catch (Exception e) {
            FLog.e(TAG, "buildThumbnailPath throw error", e);
        }

        return thumnail_path;
    }
}

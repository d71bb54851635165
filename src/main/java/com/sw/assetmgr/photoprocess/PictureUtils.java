/*
 * Shrinks photos in two stages. A subsampled decode brings the pixel count near
 * Constants.BIG_ASSET_SIZE, then imageZoom rescales until the quality-100 JPEG byte size is about
 * the same limit. The path overloads read a file, run both stages and write a JPEG through
 * storeImage. The Bitmap overloads do the same in memory through a JPEG round trip. The
 * orientation helpers read and write the EXIF tag, and rotateBitmap applies it to pixels.
 */
package com.sw.assetmgr.photoprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.sw.assetmanager.Constants;
import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureUtils {

    private static final String TAG = "PictureUtils";

    /**
     * Returns the written path, or null for a null or empty path, an undecodable image or a failed
     * write; an IOException from opening the source propagates.
     */
    public static String compressImage(String path) throws IOException {
        String result = null;
        if (path == null || path.equalsIgnoreCase("")) {
            return result;
        }
        // Writes the result back over the source path, replacing the original file; its
        // orientation tag is written again, as the pixels are stored unrotated.
        int orientation = getImageOrientation(path);
        Bitmap bitmap = compressImage(path, Constants.BIG_ASSET_SIZE);
        if (bitmap != null) {
            result = storeImage(bitmap, path);
            setImageOrientation(path, orientation);
        }
        return result;
    }

    /**
     * Like the overload above, but the source is left untouched and no orientation tag is copied,
     * so the file at targetPath carries none.
     */
    public static String compressImage(String path, String targetPath) throws IOException {
        String result = null;
        if (path == null || path.equalsIgnoreCase("")) {
            return result;
        }
        Bitmap bitmap = compressImage(path, Constants.BIG_ASSET_SIZE);
        if (bitmap != null) {
            result = storeImage(bitmap, targetPath);
        }
        return result;
    }

    private static String storeImage(Bitmap image, String outpath) {
        String savePath = null;
        try {
            File pictureFile = new File(outpath);
            // FileOutputStream truncates an existing file anyway, so createNewFile is only needed
            // when the path is missing.
            if (!FileUtils.isFileExist(outpath)) {
                pictureFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // The output is always JPEG at quality 100, whatever the source format; on
            // FileNotFoundException or IOException the method returns null.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            savePath = outpath;
        } catch (FileNotFoundException e) {
            FLog.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            FLog.d(TAG, "Error accessing file: " + e.getMessage());
        }
        return savePath;
    }

    public static Bitmap compressImage(String path, double dMaxSize) throws IOException {
        InputStream inputStream = new FileInputStream(path);

        // whether just get outWidth and outHeight
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the dimensions into options and returns no bitmap, which is why the
        // stream is reopened later. For a file that is not an image, outWidth and outHeight are -1
        // and the later decode returns null.
        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();

        // ratio
        double dCompare = 0;
        double dSize = options.outWidth * options.outHeight;
        if (dSize > dMaxSize) {
            // When the pixel count is 9 times the limit, sqrt gives 3; BitmapFactory rounds
            // inSampleSize down to a power of two, so it decodes at half width and half height. At
            // 1.5 times the limit, the cast yields 1 and no subsampling happens.
            dCompare = Math.sqrt(dSize / Constants.BIG_ASSET_SIZE);
            options.inSampleSize = (int) dCompare;
        }
        // decode whole data
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The first stream was consumed by the bounds pass, so the file is opened again for the
        // full decode.
        inputStream = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();
        if (bitmap != null) {
            // Subsampling only reaches powers of two, so imageZoom finishes the reduction, this
            // time measured in JPEG bytes against the same dMaxSize.
            bitmap = imageZoom(bitmap, dMaxSize);
        }
        return bitmap;
    }

    /**
     * 通过ByteArrayOutputStream压缩图片
     */
    public static Bitmap compressImage(Bitmap bitmap) throws IOException {
        return compressImage(bitmap, Constants.BIG_ASSET_SIZE);
    }

    /**
     * 压缩图片
     */
    public static Bitmap compressImage(Bitmap image, double dMaxSize) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The integer division in KB means 1,048,576 bytes (1024 KB) keeps quality 100, while
        // 1,049,600 bytes (1025 KB) triggers a re-encode at quality 50.
        if ((baos.toByteArray().length / 1024) > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream bitmapStream = new ByteArrayInputStream(baos.toByteArray());
        // whether just get outWidth and outHeight
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bitmapStream, null, options);
        double dCompare = 0;
        double dSize = options.outWidth * options.outHeight;
        if (dSize > dMaxSize) {
            dCompare = Math.sqrt(dSize / Constants.BIG_ASSET_SIZE);
            options.inSampleSize = (int) dCompare;
        }
        // decode whole data
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable  = true;
        // The bounds pass consumed the first stream, so a new one is built over the same bytes for
        // the full decode.
        bitmapStream = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream, null, options);
        return imageZoom(bitmap, dMaxSize);
    }

    /**
     * 图片按比例大小压缩方法
     *
     * @param bm
     *            （根据Bitmap图片压缩）
     */
    public static Bitmap imageZoom(Bitmap bm, double dmaxSize) {
        // 图片允许最大空间 单位：字节
        double maxSize = dmaxSize;
        // 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap's own size is measured by encoding it as quality-100 JPEG, not by the size of
        // any file on disk.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        // 字节数
        double byteCount = bytes.length;
        // 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
        if (byteCount > maxSize) {
            // 获取bitmap大小 是允许最大大小的多少倍
            double ratio = byteCount / maxSize;
            // 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍 （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
            bm = zoomImage(bm, bm.getWidth() / Math.sqrt(ratio), bm.getHeight() / Math.sqrt(ratio));
        }
        // Within the limit, the same bitmap object comes back. Otherwise, with 4,000,000 bytes
        // against a 1,000,000 limit, the ratio is 4, and each side is divided by 2 in a single
        // pass, giving about a quarter of the bytes.
        return bm;
    }

    /**
     * 缩放图片
     *
     * @param bgimage
     *            源图片资源
     * @param newWidth
     *            缩放后宽度
     * @param newHeight
     *            缩放后高度
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // The two scales are computed separately, so passing sizes in another aspect ratio
        // stretches the image; 1000x800 to 500x400 gives 0.5 on both axes.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The whole source is drawn through the matrix with filtering on; the source bitmap is not
        // recycled here.
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }

    // 读取照片方向
    public static int getImageOrientation(String path) {
        // NORMAL is the fallback both when the tag is missing and when the file cannot be read.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface ei = new ExifInterface(path);
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    // 设置照片方向
    public static void setImageOrientation(String path, int orientation) {
        try {
            ExifInterface ei = new ExifInterface(path);
            ei.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
            // saveAttributes rewrites the file in place; any IOException is printed and swallowed,
            // so callers get no signal that it failed.
            ei.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据orientation方向, 旋转方向为正
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.setRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.setRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.setRotate(270);
        } else {
            // Normal, flipped, transposed and unknown orientations all return the input bitmap
            // unchanged.
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap source = bitmap;
        try {
            // For 90 and 270 degrees, the result's width and height are swapped relative to the
            // source.
            bitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError err) {
            matrix.postScale(1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }
}

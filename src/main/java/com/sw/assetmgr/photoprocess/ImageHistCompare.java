package com.sw.assetmgr.photoprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sw.assetmanager.Constants;
import com.sw.assetmgr.protocol.SimilarImageItem;

/**
 * Compares photos by their colour histograms: 8 levels per channel (512 RGB bins) over a small
 * sample of the photo, similar when the correlation of the two histograms is at least
 * Constants.SIMILARITY.
 */
public class ImageHistCompare implements IImageCompare {
    // longest side of the decoded sample, at most twice this
    private static final int SAMPLE_SIDE = 64;

    public ImageHistCompare(Context context) {
    }

    /**
     * Stores the normalised histogram on the item; it stays null when the photo can't be decoded.
     */
    @Override
    public void calcHist(SimilarImageItem item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= SAMPLE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(item.getPath(), options);
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        float[] hist = new float[512];
        for (int p : pixels) {
            int r = (p >> 21) & 7;
            int g = (p >> 13) & 7;
            int b = (p >> 5) & 7;
            hist[(r << 6) | (g << 3) | b] += 1f / pixels.length;
        }
        item.setHist(hist);
    }

    @Override
    public boolean compareImage(SimilarImageItem item1, SimilarImageItem item2) {
        if (item1.getHist() == null) {
            calcHist(item1);
        }
        if (item2.getHist() == null) {
            calcHist(item2);
        }
        if (item1.getHist() == null || item2.getHist() == null) {
            return false;
        }
        return correlation(item1.getHist(), item2.getHist()) >= Constants.SIMILARITY;
    }

    /**
     * Pearson correlation of two histograms, 1 for the same shape (NaN, so not similar, when one is
     * flat).
     */
    private double correlation(float[] h1, float[] h2) {
        double mean1 = 0;
        double mean2 = 0;
        for (int i = 0; i < h1.length; i++) {
            mean1 += h1[i];
            mean2 += h2[i];
        }
        mean1 /= h1.length;
        mean2 /= h2.length;
        double num = 0;
        double den1 = 0;
        double den2 = 0;
        for (int i = 0; i < h1.length; i++) {
            double d1 = h1[i] - mean1;
            double d2 = h2[i] - mean2;
            num += d1 * d2;
            den1 += d1 * d1;
            den2 += d2 * d2;
        }
        return num / Math.sqrt(den1 * den2);
    }
}

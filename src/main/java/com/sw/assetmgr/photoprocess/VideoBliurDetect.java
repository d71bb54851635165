/*
 * Two overloads run the same OpenCV pipeline: convert to gray, apply a Laplacian into 64-bit
 * floats, and take the mean and standard deviation. One starts from an Android Bitmap, which
 * bitmapToMat turns into a Mat, and the other starts from an image file read by imread.
 */
package com.sw.assetmgr.photoprocess;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

// 模糊度: 拉普拉斯变换结果的标准差, 越小越模糊; 出错时返回0
public class VideoBliurDetect {
    public static double Algorithm(Bitmap bitmap) {
        double blur = 0.0;
        try {
            Mat img1 = new Mat();
            Utils.bitmapToMat(bitmap, img1);
            Mat img2 = new Mat();
            Imgproc.cvtColor(img1, img2, Imgproc.COLOR_BGR2GRAY);
            Mat img3 = new Mat();
            // CV_64F keeps the negative Laplacian responses that an 8-bit output would clip, so
            // the standard deviation sees the full edge strength.
            Imgproc.Laplacian(img2, img3, CvType.CV_64F);
            MatOfDouble mean = new MatOfDouble();
            MatOfDouble stddev = new MatOfDouble();
            Core.meanStdDev(img3, mean, stddev);
            // The gray image has one channel, so index 0 is its only standard deviation.
            blur = stddev.toArray()[0];
        } catch (Exception e) {
        }
        return blur;
    }

    public static double Algorithm(String path) {
        double blur = 0.0;
        try {
            // imread returns an empty Mat for a missing or unreadable file; cvtColor then throws,
            // the exception is swallowed, and 0.0 is returned, the same as for a perfectly flat
            // image.
            Mat img1 = Imgcodecs.imread(path);
            Mat img2 = new Mat();
            Imgproc.cvtColor(img1, img2, Imgproc.COLOR_BGR2GRAY);
            Mat img3 = new Mat();
            Imgproc.Laplacian(img2, img3, CvType.CV_64F);
            MatOfDouble mean = new MatOfDouble();
            MatOfDouble stddev = new MatOfDouble();
            Core.meanStdDev(img3, mean, stddev);
            blur = stddev.toArray()[0];
        } catch (Exception e) {
        }
        return blur;
    }
}

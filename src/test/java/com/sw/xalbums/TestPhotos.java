package com.sw.xalbums;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Writes real photo files for the start command and the tests (needs NATIVE graphics).
 */
public class TestPhotos {

    /** A noisy JPEG: large enough dimensions give a file well over 800 KB. */
    public static File big(File dir, String name, int w, int h, long date) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Random r = new Random(name.hashCode());
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = Color.rgb(r.nextInt(256), r.nextInt(256), r.nextInt(256));
        }
        b.setPixels(px, 0, w, 0, 0, w, h);
        return write(dir, name, b, Bitmap.CompressFormat.JPEG, date);
    }

    /** A smooth scene: a colour background with a disc; shift moves the disc a little. */
    public static File scene(File dir, String name, int w, int h, int background, int shift, long date)
            throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(background);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        c.drawCircle(w / 2f + shift, h / 2f, Math.min(w, h) / 4f, p);
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : Bitmap.CompressFormat.JPEG;
        return write(dir, name, b, format, date);
    }

    private static File write(File dir, String name, Bitmap b, Bitmap.CompressFormat format, long date)
            throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(format, 95, out);
        }
        f.setLastModified(date);
        return f;
    }

    /** The start command's sample folder: big photos, a screenshot, an icon and two similar shots. */
    public static void sample(File dir) throws Exception {
        long now = System.currentTimeMillis();
        long day = 24 * 3600 * 1000L;
        big(dir, "DCIM/Camera/big1.jpg", 1200, 900, now - 3 * day);
        big(dir, "DCIM/Camera/big2.jpg", 1200, 900, now - 2 * day);
        scene(dir, "Pictures/Screenshots/screenshot_1.png", 480, 800, Color.DKGRAY, 0, now - day);
        scene(dir, "Download/icon.png", 64, 64, Color.RED, 0, now - day);
        scene(dir, "DCIM/Camera/shot1.jpg", 640, 480, Color.BLUE, 0, now - 60000);
        scene(dir, "DCIM/Camera/shot2.jpg", 640, 480, Color.BLUE, 4, now);
    }
}

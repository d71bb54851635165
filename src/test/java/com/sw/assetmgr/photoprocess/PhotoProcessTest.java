/*
 * Tests the photo-processing helpers on files in a temporary folder. It covers in-place
 * compression with its callbacks, stopping a run, bitmap rotation and EXIF orientation, and the
 * blur score from VideoBliurDetect. Two tests also count open file handles around a loop of twenty
 * calls.
 */
package com.sw.assetmgr.photoprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import com.sw.assetmgr.local.Recorder;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.xalbums.TestPhotos;

import com.sw.xalbums.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoProcessTest {
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("process").toFile();
    }

    @Test
    public void compressesInPlace() throws Exception {
        File photo = TestPhotos.big(dir, "big.jpg", 1200, 900, 0);
        // The orientation is set before compressing, so the later check shows the compressed file
        // keeps its EXIF tag.
        PictureUtils.setImageOrientation(photo.getPath(), ExifInterface.ORIENTATION_ROTATE_90);
        long before = photo.length();
        AssetItem item = new AssetItem();
        item.setPath(photo.getPath());
        // an undecodable file first: skipped, and the run goes on
        AssetItem broken = new AssetItem();
        // The file is 100 zero bytes, which no image decoder accepts.
        broken.setPath(Files.write(new File(dir, "broken.jpg").toPath(), new byte[100]).toString());
        final Recorder r = new Recorder();
        // broken comes first, so a run that stopped at a failed decode would never reach the real
        // photo.
        CompressImage.compressImage(Arrays.asList(broken, item), r);
        TestHost.waitFor(() -> r.log.contains("finished"));
        // For the two items the log expects one photo callback and one finish, with no progress
        // calls.
        assertEquals(Arrays.asList("photo", "finished"), r.log);
        // Only one number arrives, the bytes saved, which is the length before minus the length
        // after.
        assertEquals(Arrays.asList((Number) (before - photo.length())), r.values);
        assertTrue(photo.length() < before);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, PictureUtils.getImageOrientation(photo.getPath()));

        String small = TestPhotos.scene(dir, "small.jpg", 40, 20, Color.RED, 0, 0).getPath();
        // Handles open now. Twenty compressions must add fewer than ten, so a call that leaked one
        // handle each time would fail.
        int open = TestHost.openFiles();
        for (int i = 0; i < 20; i++) {
            PictureUtils.compressImage(small, 800 * 1024);
        }
        assertTrue(TestHost.openFiles() < open + 10);
    }

    @Test
    public void stopCancelsTheRun() throws Exception {
        AssetItem item = new AssetItem();
        item.setPath(TestPhotos.big(dir, "big.jpg", 1200, 900, 0).getPath());
        Recorder stopped = new Recorder();
        final Recorder next = new Recorder();
        CompressImage.compressImage(Collections.singletonList(item), stopped);
        // The stop comes right after the run starts, before it can finish.
        CompressImage.stop();
        // start runs only after a stop; tasks run one after the other
        CompressImage.start(Collections.<AssetItem>emptyList(), next);
        TestHost.waitFor(() -> next.log.contains("finished"));
        // By the time the next run has finished, the stopped run must have ended without its
        // finish callback.
        assertFalse(stopped.log.contains("finished"));
    }

    @Test
    public void rotatesAndKeepsOrientation() throws Exception {
        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A 40x20 bitmap turned a quarter turn is 20 wide and 40 high.
        assertEquals(40, PictureUtils.rotateBitmap(wide, ExifInterface.ORIENTATION_ROTATE_90).getHeight());
        // Normal orientation hands back the same bitmap object, not a copy.
        assertSame(wide, PictureUtils.rotateBitmap(wide, ExifInterface.ORIENTATION_NORMAL));
        String path = TestPhotos.scene(dir, "o.jpg", 40, 20, Color.RED, 0, 0).getPath();
        PictureUtils.setImageOrientation(path, ExifInterface.ORIENTATION_ROTATE_270);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, PictureUtils.getImageOrientation(path));
    }

    @Test
    public void sharpPictureScoresHigherThanFlat() throws Exception {
        // Loads the OpenCV native library into the test JVM before VideoBliurDetect runs.
        nu.pattern.OpenCV.loadLocally();
        File sharp = TestPhotos.big(dir, "sharp.jpg", 200, 200, 0);
        // the disc is drawn off the picture: one flat colour
        File flat = TestPhotos.scene(dir, "flat.png", 200, 200, Color.GRAY, 1000, 0);
        Bitmap flatBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        flatBitmap.eraseColor(Color.GRAY);
        Bitmap sharpBitmap = BitmapFactory.decodeFile(sharp.getPath());
        // Both the bitmap overload and the path overload must score the sharp picture more than 10
        // above the flat one.
        assertTrue(VideoBliurDetect.Algorithm(sharpBitmap) > VideoBliurDetect.Algorithm(flatBitmap) + 10);
        assertTrue(VideoBliurDetect.Algorithm(sharp.getPath()) > VideoBliurDetect.Algorithm(flat.getPath()) + 10);
        // A file that does not exist scores exactly 0.
        assertEquals(0, VideoBliurDetect.Algorithm(new File(dir, "none.jpg").getPath()), 0);
    }
}

/*
 * Checks that ThumbnailUtil writes a thumbnail 120 pixels high for a 600x480 photo. It also checks
 * that twenty URI decodes in a row don't leave file handles open.
 */
package com.sw.assetmgr.thumbnail;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.sw.xalbums.TestHost;
import com.sw.xalbums.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailUtilTest {

    @Test
    public void writesThumbnailFile() throws Exception {
        File dir = Files.createTempDirectory("thumb").toFile();
        // the thumbnail is cached by file name: a new name each run
        File photo = TestPhotos.scene(dir, "t" + System.nanoTime() + ".jpg", 600, 480, Color.BLUE, 0, 0);
        String path = ThumbnailUtil.getThumbnailPath(RuntimeEnvironment.getApplication(), photo.getPath());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are read, so the thumbnail's height is checked without decoding its
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertEquals(120, size.outHeight);
        // Removed once measured, so the thumbnail file does not stay behind after the test.
        new File(path).delete();

        int open = TestHost.openFiles();
        for (int i = 0; i < 20; i++) {
            ThumbnailUtil.decodeBitmapFromUri(RuntimeEnvironment.getApplication(), Uri.fromFile(photo), 120, 120);
        }
        // Twenty decodes must add fewer than ten open handles, so each decode has to close what it
        // opens.
        assertTrue(TestHost.openFiles() < open + 10);
    }
}

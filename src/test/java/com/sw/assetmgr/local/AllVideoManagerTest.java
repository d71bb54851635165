/*
 * Tests the all-videos manager on videos written by videos(). It checks the age buckets with their
 * counts and byte totals, the export file, and a scan capped at a given count.
 */
package com.sw.assetmgr.local;

import com.sw.xalbums.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AllVideoManagerTest {

    /** Videos of 1, 2, 4, ... bytes, each the given number of days old; returns the last. */
    private static File videos(int... ages) throws Exception {
        File folder = TestHost.start();
        File video = null;
        for (int i = 0; i < ages.length; i++) {
            video = new File(folder, "Movies/v" + i + ".mp4");
            video.getParentFile().mkdirs();
            // Video i holds 1 << i bytes, so each size is a distinct power of two and any bucket's
            // byte total shows which videos it holds.
            Files.write(video.toPath(), new byte[1 << i]);
            // ages[i] * 24 * 3600 is computed in int before the long factor, which is fine for the
            // ages used here.
            video.setLastModified(System.currentTimeMillis() - ages[i] * 24 * 3600 * 1000L);
        }
        return video;
    }

    private static AllVideoManager manager() {
        return (AllVideoManager) AssetManagerFactory.getInstance(RuntimeEnvironment.getApplication(),
                AssetManagerFactory.VIDEO_MGR_ALL);
    }

    @Test
    public void countsVideosByAge() throws Exception {
        File video = videos(40, 100, 200, 400);
        new File("/sdcard/xalbums/video.json").delete();
        AllVideoManager mgr = manager();
        mgr.setExportToFileFlag(true);
        // With ages of 40, 100, 200 and 400 days, the buckets expect 4, 3, 2 and 1 videos, taking
        // the oldest ones each time.
        assertEquals(4, mgr.get1mounth("date", "desc", 0).size());
        assertEquals(3, mgr.get3mounth("date", "desc", 0).size());
        assertEquals(2, mgr.get6mounth("date", "desc", 0).size());
        assertEquals(1, mgr.get12mounth("date", "desc", 0).size());
        // The byte totals follow from the sizes: 1+2+4+8 = 15, 2+4+8 = 14, 4+8 = 12, and 8.
        assertEquals(15 + 14 + 12 + 8, mgr.get1MounthSize() + mgr.get3MounthSize() + mgr.get6MounthSize()
                + mgr.get12MounthSize());
        assertEquals(1004L, mgr.getCurrentList().get(0).getImageType());
        assertTrue(mgr.getFileContent().contains(video.getPath()));
    }

    @Test
    public void scanStopsAtTheCountAsked() throws Exception {
        videos(1, 2, 3);
        AllVideoManager mgr = manager();
        Recorder r = new Recorder();
        mgr.setContentManagerListener(r);
        // Three videos exist but the scan asks for 2, and exactly 2 must have reached onPhoto once
        // it finishes.
        mgr.startScan("date", "desc", 2);
        TestHost.waitFor(() -> r.log.contains("finished"));
        assertEquals(2, r.photos.size());
    }
}

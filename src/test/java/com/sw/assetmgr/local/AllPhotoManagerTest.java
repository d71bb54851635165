/*
 * Exercises the all-photos asset manager from AssetManagerFactory against files written under the
 * folder TestHost.start returns. It covers date-grouped and flat listings, the four sort types,
 * scan callbacks, useless-photo classification, cancellable deletion and change notification. Each
 * test writes its files before it obtains the manager. Results go through names() to become paths
 * and yyyyMMdd day heads, so a whole list is checked with one assertEquals. Callbacks are captured
 * by Recorder, and work that ends later is awaited with TestHost.waitFor or by idling the main
 * looper.
 */
package com.sw.assetmgr.local;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import com.sw.assetmgr.protocol.AssetDateGroup;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.xalbums.TestHost;
import com.sw.xalbums.TestPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllPhotoManagerTest {
    /**
     * One day in milliseconds, used to space the deletion and notification pictures a day apart.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Read once per test instance, so every file a test stamps relative to now shares one base
     * time.
     */
    private final long now = System.currentTimeMillis();
    private final Context context = RuntimeEnvironment.getApplication();
    private File folder;
    private String big;
    private String icon;
    private String clip;

    @Before
    public void setUp() throws Exception {
        // Each test starts the host again and keeps the folder its files are written into.
        folder = TestHost.start();
    }

    private IAssetManager photos() {
        return AssetManagerFactory.getInstance(context, AssetManagerFactory.PHOTO_MGR_ALL);
    }

    /** The oldest is the largest, the newest (a video) in between, on two days. */
    private void fixture() throws Exception {
        // Parsed in the default time zone, and the assertions rely only on the order and the
        // calendar day of the three times.
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        big = TestPhotos.big(folder, "DCIM/Camera/big.jpg", 1200, 900, at.parse("2024-05-18 12:00").getTime()).getPath();
        icon = TestPhotos.scene(folder, "Download/icon.png", 64, 64, Color.RED, 0,
                at.parse("2024-05-20 10:00").getTime()).getPath();
        File video = new File(folder, "Download/clip.mp4");
        // Only the size and the modified time are set, and the content is 5000 zero bytes.
        Files.write(video.toPath(), new byte[5000]);
        video.setLastModified(at.parse("2024-05-20 12:00").getTime());
        clip = video.getPath();
    }

    /** Paths of items, "yyyyMMdd" of date heads. */
    private static List<String> names(List<?> list) {
        List<String> res = new ArrayList<String>();
        for (Object o : list) {
            // A date head becomes its year, month and day joined as text, for example 20240520,
            // and an item becomes its path. A null entry stays null, which the scan progress check
            // relies on.
            AssetDateGroup head = o instanceof AssetDateGroup ? (AssetDateGroup) o : null;
            res.add(o == null ? null : head != null ? head.getYear() + head.getMonth() + head.getDay()
                    : ((AssetItem) o).getPath());
        }
        return res;
    }

    @Test
    public void listsGroupsAndExports() throws Exception {
        fixture();
        // Removes any export left by an earlier run, so the contains check at the end cannot pass
        // on stale content.
        new File("/sdcard/xalbums/album.json").delete();
        IAssetManager mgr = photos();
        mgr.setExportToFileFlag(true);
        // Heads come newest day first and items newest first within a day. The clip (12:00) comes
        // before the icon (10:00) on the 20th, and big stands alone on the 18th. The big-asset and
        // album lists hold only the camera photo.
        assertEquals(Arrays.asList("20240520", clip, icon, "20240518", big), names(mgr.getAssetsSyncByDateGroup()));
        assertEquals(Arrays.asList("20240518", big), names(mgr.getBigAssetsSyncByDateGroup()));
        assertEquals(Arrays.asList("20240518", big), names(mgr.getAlbumPhotosSyncByDateGroup()));
        assertTrue(mgr.getFileContent().contains(clip));
    }

    @Test
    public void sortsByEachSortType() throws Exception {
        fixture();
        IAssetManager mgr = photos();
        // the first call scans, then filters what it found
        assertEquals(Arrays.asList(clip, icon, big), names(((AllPhotoManager) mgr).getSpecialTimeList(2, 0, 30)));
        // Big is oldest and largest, the clip newest, and the icon smallest. Against those traits
        // the expected lists for types 1 to 4 read oldest first, newest first, smallest first and
        // largest first.
        assertEquals(Arrays.asList(big, icon, clip), names(mgr.getAssetsSync(1, 0)));
        assertEquals(Arrays.asList(clip, icon, big), names(mgr.getAssetsSync(2, 0)));
        assertEquals(Arrays.asList(icon, clip, big), names(mgr.getAssetsSync(3, 0)));
        assertEquals(Arrays.asList(big, clip, icon), names(mgr.getAssetsSync(4, 0)));
    }

    @Test
    public void scansReportEveryItemThenFinish() throws Exception {
        fixture();
        IAssetManager mgr = photos();
        Recorder r = new Recorder();
        mgr.setContentManagerListener(r);
        // Both scans are asserted without any wait, so each must have sent its three progress
        // calls and its finish before the call returns.
        mgr.startScanBigAssetsByDateGroup();
        mgr.startScanUselessAssetsByDateGroup();
        List<String> scan = Arrays.asList("progress", "progress", "progress", "finished");
        List<String> twice = new ArrayList<String>(scan);
        twice.addAll(scan);
        assertEquals(twice, r.log);
        // Only one progress call per scan carries an item: the third of the big scan (big) and the
        // second of the useless scan (icon). The other calls pass null.
        assertEquals(Arrays.asList(null, null, big, null, icon, null), names(r.progress));
    }

    @Test
    public void classifiesUselessPhotos() throws Exception {
        Display screen = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Each row holds a path, a width, a height and the useless type expected for that file. A
        // 0 marks a file that must not appear in the useless list at all. The screen-sized file
        // takes the default display's size.
        Object[][] spec = { { "Download/icon.png", 64, 64, 100 }, { "Download/big.png", 300, 300, 102 },
                { "Download/screen.jpg", screen.getWidth(), screen.getHeight(), 101 },
                { "Pictures/Screenshots/shot.jpg", 700, 700, 101 }, { "Download/small.jpg", 200, 200, 102 },
                { "Download/photo.jpg", 700, 700, 103 }, { "DCIM/camera.png", 64, 64, 0 } };
        Map<String, Integer> expected = new HashMap<String, Integer>();
        for (Object[] s : spec) {
            File f = TestPhotos.scene(folder, (String) s[0], (Integer) s[1], (Integer) s[2], Color.GRAY, 0, now);
            // Only rows with a positive type enter the expected map, so an extra or a missing
            // classification both fail the equality check.
            if ((Integer) s[3] > 0) {
                expected.put(f.getPath(), (Integer) s[3]);
            }
        }
        IAssetManager mgr = photos();
        // Called only for its scan, and the returned list goes unused.
        mgr.getAssetsSync();
        Map<String, Integer> types = new HashMap<String, Integer>();
        for (Object o : mgr.getUselessAssetsSync()) {
            types.put(((AssetItem) o).getPath(), ((AssetItem) o).getUselessType());
        }
        assertEquals(expected, types);
    }

    @Test
    public void deleteStopsWhenCancelled() throws Exception {
        for (int i = 0; i < 3; i++) {
            // File i is i days older than now, so d0 is the newest of the three.
            TestPhotos.scene(folder, "DCIM/d" + i + ".jpg", 64, 64, Color.RED, i, now - i * DAY);
        }
        final IAssetManager mgr = photos();
        // A copy the test indexes into after the deletion.
        List<AssetItem> items = new ArrayList<AssetItem>((List<AssetItem>) mgr.getAssetsSync());
        final Recorder r = new Recorder() {
            @Override
            public void onDeletePhoto(List<?> list) {
                super.onDeletePhoto(list);
                // The count includes the call being recorded. After the first deletion the size is
                // 1 and cancel stays false; after the second it is 2 and cancel turns on, so the
                // third file must survive.
                mgr.setCancelDelete(deleted.size() == 2);
            }
        };
        mgr.setContentManagerListener(r);
        mgr.deleteAssets(items, true);
        // Nothing is checked until the finish callback has been recorded.
        TestHost.waitFor(() -> r.log.contains("deleteFinished"));
        long first = items.get(0).getSize();
        assertEquals(items.subList(0, 2), r.deleted);
        // Progress alternates a running byte total with the fraction done. After item 0 come its
        // size and 1/3, and after item 1 both sizes summed and 2/3. No third pair follows, because
        // the cancel came first.
        assertEquals(Arrays.asList(first, 1 / 3.0, first + items.get(1).getSize(), 2 / 3.0), r.values);
        assertFalse(new File(items.get(1).getPath()).exists());
        assertTrue(new File(items.get(2).getPath()).exists());
        // Two rows were deleted from the media store, and the second was selected by item 1's
        // path.
        List<ShadowContentResolver.DeleteStatement> rows = shadowOf(context.getContentResolver()).getDeleteStatements();
        assertEquals(2, rows.size());
        assertEquals(items.get(1).getPath(), rows.get(1).getSelectionArgs()[0]);
    }

    @Test
    public void newPhotoReachesListener() throws Exception {
        TestPhotos.scene(folder, "DCIM/a.jpg", 64, 64, Color.RED, 0, now - DAY);
        IAssetManager mgr = photos();
        Recorder r = new Recorder();
        mgr.setContentManagerListener(r);
        mgr.getAssetsSync();
        // two new photos, one change notified on the item's own URI: each reaches the listener once
        File added = TestPhotos.scene(folder, "DCIM/b.jpg", 64, 64, Color.BLUE, 0, now - 1000);
        File second = TestPhotos.scene(folder, "DCIM/c.jpg", 64, 64, Color.GREEN, 0, now);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, added.getPath());
        // Only b is inserted into the media store, yet c is expected in the callback as well.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Runs the pending main-looper work, so the change notification reaches the manager before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(added.getPath(), second.getPath()), names(r.photos));
        // The count is a plus the two new photos.
        assertEquals(3, mgr.getAssetNumber());
    }
}

/*
 * Writes four 640x480 pictures and expects the similar-photo manager to return one group. The
 * group holds a head entry, then the newer and the older of the two matching blue shots, with
 * exactly one of the two marked best.
 */
package com.sw.assetmgr.local;

import android.graphics.Color;

import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.protocol.AssetSimilarGroup;
import com.sw.assetmgr.protocol.SimilarImageItem;
import com.sw.xalbums.TestHost;
import com.sw.xalbums.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPhotoManagerTest {

    @Test
    public void groupsNearIdenticalShotsTakenClose() throws Exception {
        File folder = TestHost.start();
        long now = System.currentTimeMillis();
        File first = TestPhotos.scene(folder, "DCIM/a.jpg", 640, 480, Color.BLUE, 0, now - 60000);
        // Same colour as the first, with a fifth argument of 4 instead of 0, and one minute newer.
        File second = TestPhotos.scene(folder, "DCIM/b.jpg", 640, 480, Color.BLUE, 4, now);
        // unlike in colour though near in time, and alike though an hour away
        TestPhotos.scene(folder, "DCIM/red.jpg", 640, 480, Color.RED, 0, now - 120000);
        TestPhotos.scene(folder, "DCIM/old.jpg", 640, 480, Color.BLUE, 0, now - 3600000);
        List<List<AssetItem>> groups = (List<List<AssetItem>>) AssetManagerFactory.getInstance(
                RuntimeEnvironment.getApplication(), AssetManagerFactory.PHOTO_MGR_SIMILAR).getAssetsSync();
        assertEquals(1, groups.size());
        List<AssetItem> group = groups.get(0);
        assertEquals(3, group.size());
        assertTrue(group.get(0) instanceof AssetSimilarGroup);
        // After the group head, the newer shot comes before the older one.
        assertEquals(second.getPath(), group.get(1).getPath());
        assertEquals(first.getPath(), group.get(2).getPath());
        // The larger file must be best, and a tie goes to the newer shot. Index 3 - best is the
        // other of positions 1 and 2.
        int best = second.length() >= first.length() ? 1 : 2;
        assertTrue(((SimilarImageItem) group.get(best)).isBest());
        assertTrue(!((SimilarImageItem) group.get(3 - best)).isBest());
    }
}

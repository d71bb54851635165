/*
 * Checks that virtual albums and their photos survive a manager restart. fresh() starts the host
 * again and gets a new manager, and each phase reads back what the previous one stored. The test
 * also watches the dbVersion.json file in the app's external Downloads folder, including how it
 * recovers from being emptied. It checks DBMgr's save-or-update for two items that share one path.
 */
package com.sw.assetmgr.local;

import android.content.Context;
import android.os.Environment;

import com.sw.assetmgr.db.DBMgr;
import com.sw.assetmgr.protocol.AlbumPhotosInfo;
import com.sw.assetmgr.protocol.AlbumsInfo;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.util.FileUtils;
import com.sw.xalbums.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AllVirtualAlbumsManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A new manager over the same database, as after a restart. */
    private AllVirtualAlbumsManager fresh() throws Exception {
        TestHost.start();
        return (AllVirtualAlbumsManager) AssetManagerFactory.getInstance(context,
                AssetManagerFactory.PHOTO_VIRTUAL_ALBUM_MGR);
    }

    private static AssetItem photo(String path) {
        AssetItem item = new AssetItem();
        item.setPath(path);
        // The ID is built from the path, so two calls with the same path give equal IDs.
        item.setPhotoID("1" + path);
        return item;
    }

    @Test
    public void albumsAreSavedAndReadBack() throws Exception {
        AllVirtualAlbumsManager mgr = fresh();
        AlbumsInfo album = mgr.createAssetsFolder("Trip", false);
        assertEquals(2, mgr.moveAssetsToFolder(album, Arrays.asList(photo("/p/a.jpg"), photo("/p/b.jpg"))));
        // a.jpg is already in the album, yet 1 is still expected for the one item passed in.
        assertEquals(1, mgr.moveAssetsToFolder(album, Arrays.asList(photo("/p/a.jpg"))));
        assertTrue(mgr.renameAssetsFolder(album, "Holiday"));
        // Draft is created with true, and it counts in getAllGroupPhotos now but is not among the
        // albums read back after the restart.
        mgr.createAssetsFolder("Draft", true);
        assertEquals(2, mgr.getAllGroupPhotos().size());
        File version = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "dbVersion.json");
        assertTrue(FileUtils.readFromFile(version.getPath()).contains("112"));

        mgr = fresh();
        Map<AlbumsInfo, List<AlbumPhotosInfo>> albums = mgr.getAllFolderPhotos();
        assertEquals(1, albums.size());
        AlbumsInfo saved = albums.keySet().iterator().next();
        assertEquals("Holiday", saved.getName());
        assertEquals(2, albums.get(saved).size());
        // Deleting one of the two photo entries and then the album itself must both report
        // success.
        assertTrue(mgr.deleteFolderPhotos(albums.get(saved).get(0)));
        assertTrue(mgr.deleteAssetsFolder(saved));

        mgr = fresh();
        assertTrue(mgr.getAllFolderPhotos().isEmpty());
        // With the album gone, the photo that was not deleted is still found by the album's ID.
        assertEquals(1, mgr.getFolderPhotos(saved.getAlbumID()).size());

        // a version file left empty is written again, not a crash at every start
        Files.write(version.toPath(), new byte[0]);
        // The manager call after the start must get through the empty file without failing.
        fresh().getAllFolderPhotos();
        assertTrue(FileUtils.readFromFile(version.getPath()).contains("112"));
    }

    @Test
    public void saveOrUpdateStoresTheNewItem() throws Exception {
        TestHost.start();
        DBMgr db = DBMgr.getInstance(context);
        AssetItem old = photo("/p/same.jpg");
        old.setPhotoID("old");
        db.addTableUniqueSaveOrUpdate(AssetItem.class, old);
        AssetItem renamed = photo("/p/same.jpg");
        renamed.setPhotoID("new");
        // Both items share the path /p/same.jpg but differ in photo ID. The second save must
        // replace the stored row rather than add one.
        db.addTableUniqueSaveOrUpdate(AssetItem.class, renamed);
        List<?> rows = db.getTableItems(AssetItem.class);
        assertEquals(1, rows.size());
        assertEquals("new", ((AssetItem) rows.get(0)).getPhotoID());
    }
}

/*
 * Keeps user-made albums and the photos placed in them as an in-memory map from each album to its
 * photo list, mirrored to database tables through DBMgr. getAllFolderPhotos fills the map from the
 * album and album-photo tables, and getAllGroupPhotos reuses it, loading first only when the map
 * is empty. The create and move methods update the map and then the database, but skip database
 * writes for albums flagged as only-in-memory. Rename and delete act only on albums or photos
 * already in the map, so the map must be loaded or built before them.
 */
package com.sw.assetmgr.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sw.assetmgr.db.DBMgr;
import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.protocol.AlbumPhotosInfo;
import com.sw.assetmgr.protocol.AlbumPhotosInfoGroup;
import com.sw.assetmgr.protocol.AlbumsInfo;
import com.sw.assetmgr.protocol.AssetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

public class AllVirtualAlbumsManager extends BasePhotoManager {
    private final String TAG = "AllVirtualAlbumsManager";
    /**
     * Cache of each album's photos; an empty map is what makes getAllGroupPhotos reload from the
     * database.
     */
    Map<AlbumsInfo, List<AlbumPhotosInfo>> mMapAlbums = new HashMap();
    private List<AlbumsInfo> mListImage = new ArrayList();
    Context mContext;

    public AllVirtualAlbumsManager(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Reads every album, sorted, then queries each one's photos by album ID, storing a null result
     * as an empty list so later lookups find a list. Entries are added to the existing map rather
     * than replacing it. If the album list is null or a query throws, the error is logged and the
     * map is returned as far as it got.
     */
    public Map<AlbumsInfo, List<AlbumPhotosInfo>> getAllFolderPhotos() {
        final List<AlbumsInfo> allFolders = getAllFolders();
        try {
            List<AlbumPhotosInfo> listPhotos = null;
            for (AlbumsInfo albums : allFolders) {
                listPhotos = getFolderPhotos(albums.getAlbumID());
                if (null == listPhotos) {
                    listPhotos = new ArrayList<>();
                }
                mMapAlbums.put(albums, listPhotos);
            }
        } catch (Exception e) {
            FLog.e(TAG, "getAllAlbumsPhotos throw error", e);
        }
        return mMapAlbums;
    }

    /**
     * Wraps each entry as a group tagged with its album, then sorts the groups by their natural
     * ordering, since the HashMap gives no stable order.
     */
    public List<AlbumPhotosInfoGroup> getAllGroupPhotos() {
        if (mMapAlbums.isEmpty()) {
            getAllFolderPhotos();
        }
        Set<Entry<AlbumsInfo, List<AlbumPhotosInfo>>> entrySet = mMapAlbums.entrySet();
        List<AlbumPhotosInfoGroup> listAlbums = new ArrayList<>();
        Iterator<Entry<AlbumsInfo, List<AlbumPhotosInfo>>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Entry<AlbumsInfo, List<AlbumPhotosInfo>> entry = iterator.next();
            AlbumPhotosInfoGroup group = new AlbumPhotosInfoGroup();
            group.setGroupTag(entry.getKey());
            group.setListAssets(entry.getValue());
            listAlbums.add(group);
        }
        Collections.sort(listAlbums);
        return listAlbums;
    }

    /**
     * The database result may be null; a non-empty list is sorted in place.
     */
    private List<AlbumsInfo> getAllFolders() {
        List<AlbumsInfo> listAlbms = (List<AlbumsInfo>) DBMgr.getInstance(mContext).getTableItems(AlbumsInfo.class);
        if (null != listAlbms && !listAlbms.isEmpty()) {
            Collections.sort(listAlbms);
        }
        return listAlbms;
    }

    public List<AlbumPhotosInfo> getFolderPhotos(String albumID) {
        return (List<AlbumPhotosInfo>) DBMgr.getInstance(mContext).getTableItems(AlbumPhotosInfo.class, "albumID", albumID);
    }

    public boolean deleteFolderPhotos(AlbumPhotosInfo info) {
        boolean ret = false;
        try {
            // The lookup key carries only the photo's album ID. If no list is cached for it, the
            // null result throws and the method returns false after logging. The database row is
            // deleted only when the photo was in the cached list.
            AlbumsInfo album = new AlbumsInfo();
            album.setAlbumID(info.getAlbumID());
            if (mMapAlbums.get(album).remove(info)) {
                ret = DBMgr.getInstance(mContext).deleteRecord(info);
            }
        } catch (Exception e) {
            FLog.e(TAG, "deleteFolderPhotos throw error", e);
        }
        return ret;
    }

    public boolean deleteFolderPhotos(String alubmID, List<AlbumPhotosInfo> listPhotos) {
        // Starts true, then takes each database delete result, so it reports the last photo
        // removed from memory; an empty list, or one with no cached photos, returns true. An
        // exception stops the loop with the value reached so far.
        boolean ret = true;
        try {
            for (AlbumPhotosInfo photo : listPhotos) {
                AlbumsInfo album = new AlbumsInfo();
                album.setAlbumID(photo.getAlbumID());
                if (mMapAlbums.get(album).remove(photo)) {
                    ret = DBMgr.getInstance(mContext).deleteRecord(photo);
                }
            }
        } catch (Exception e) {
            FLog.e(TAG, "deleteAlbumPhotos throw error", e);
        }
        return ret;
    }

    public int moveAssetsToFolder(AlbumsInfo albumsInfo, List<AssetItem> listPhoto) {
        // 1 means null input or nothing added; 2 means at least one photo was new to the album.
        // For example, three assets of which two are already there give 2.
        int ret = 1;
        if (null == albumsInfo || null == listPhoto) {
            return ret;
        }
        for (AssetItem photo : listPhoto) {
            if (null == photo) {
                continue;
            }
            AlbumPhotosInfo photoInfo = getAlbumPhotosInfo(albumsInfo, photo);
            // The first move into an album unknown to the map registers it, saving the album row
            // unless it is memory-only.
            if (null == mMapAlbums.get(albumsInfo)) {
                mMapAlbums.put(albumsInfo, new ArrayList<AlbumPhotosInfo>());
                if (!albumsInfo.isOnlyInMemory()) {
                    DBMgr.getInstance(mContext).addTable(albumsInfo);
                }
            }
            // AlbumPhotosInfo equality decides duplicates, so moving the same asset again adds
            // nothing.
            if (!mMapAlbums.get(albumsInfo).contains(photoInfo)) {
                ret = 2;
                mMapAlbums.get(albumsInfo).add(photoInfo);
                if (!albumsInfo.isOnlyInMemory()) {
                    DBMgr.getInstance(mContext).addTable(photoInfo);
                }
            }
        }
        return ret;
    }

    @NonNull
    private AlbumPhotosInfo getAlbumPhotosInfo(AlbumsInfo albumsInfo, AssetItem photo) {
        String albumID = albumsInfo.getAlbumID();
        AlbumPhotosInfo photoInfo = new AlbumPhotosInfo();
        photoInfo.setPath(photo.getPath());
        photoInfo.setPhotoID(photo.getPhotoID());
        // The key joins album ID and photo ID, e.g. album "a1" and photo "p9" give "a1p9", so one
        // photo in two albums gets two keys.
        photoInfo.setAlphtID(albumID + photo.getPhotoID());
        photoInfo.setAlbumID(albumID);
        return photoInfo;
    }

    public AlbumsInfo createAssetsFolder(String folderName, boolean onlyInMemory) {
        AlbumsInfo albumsInfo = new AlbumsInfo();
        // A random UUID gives each new album its own ID.
        albumsInfo.setAlbumID(UUID.randomUUID().toString());
        albumsInfo.setOnlyInMemory(onlyInMemory);
        albumsInfo.setName(folderName);
        albumsInfo.setCreateTime(String.valueOf(System.currentTimeMillis()));
        if (!mMapAlbums.containsKey(albumsInfo)) {
            mMapAlbums.put(albumsInfo, new ArrayList<AlbumPhotosInfo>());
            if (!onlyInMemory) {
                DBMgr.getInstance(mContext).addTable(albumsInfo);
            }
        }
        return albumsInfo;
    }

    public boolean renameAssetsFolder(AlbumsInfo album, String newFolderName) {
        boolean ret = false;
        if (mMapAlbums.containsKey(album)) {
            // The cached object is renamed before the update, so it keeps the new name even if the
            // database update returns false.
            album.setName(newFolderName);
            ret = DBMgr.getInstance(mContext).update(album);
        }
        return ret;
    }

    public boolean deleteAssetsFolder(AlbumsInfo album) {
        boolean ret = false;
        if (mMapAlbums.containsKey(album)) {
            // The album leaves the cache before its row is deleted; the result reflects only the
            // database delete.
            mMapAlbums.remove(album);
            ret = DBMgr.getInstance(mContext).deleteRecord(album);
        }
        return ret;
    }

    @Override
    public List<?> getAssetsSyncByDateGroup(int sortType) {
        return null;
    }
}

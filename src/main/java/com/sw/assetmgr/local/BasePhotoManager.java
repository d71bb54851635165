/*
 * Holds the state every manager shares and answers each query with an empty result until a
 * subclass overrides it; getFileContent answers null. Deletion is the one path with real work:
 * deleteAssets hands the list to deletePhotoList, which starts a worker thread and returns at
 * once, so all delete callbacks reach the listener on that thread. cancelDelete can be called from
 * any thread and sets the flag the worker reads before each item. getGroupByDate relies on
 * getGroupTag to decide where one day ends, so overriding the tag changes the grouping.
 */
package com.sw.assetmgr.local;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.sw.assetmanager.Constants;
import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.protocol.AssetDateGroup;
import com.sw.assetmgr.protocol.AssetItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shared part of every manager: the listener, sort/order and flag fields, date grouping and the
 * threaded delete. Methods a manager does not override answer empty lists, 0 or false.
 */
public class BasePhotoManager implements IAssetManager {
    private final String TAG = "BasePhotoManager";
    Context mContext;
    /**
     * Null until setContentManagerListener is called; every notify path checks it first, so
     * without a listener scans and deletes run with no callbacks.
     */
    IAssettManagerListener mPhotoListner = null;
    /**
     * Stored and returned as given; no method in this class reads sortType or orderType.
     */
    String sortType;
    String orderType;
    /**
     * Only ever set to true here; nothing in this class resets it.
     */
    private boolean mClearMemoryCache = false;
    private boolean mExportToFile = false;
    /**
     * Volatile because cancelDelete writes it on the caller's thread while the delete worker reads
     * it.
     */
    private volatile boolean mCancelDelete = false;

    public BasePhotoManager(Context context) {
        mContext = context;
    }

    @Override
    public void setContentManagerListener(IAssettManagerListener listener) {
        mPhotoListner = listener;
    }

    @Override
    public boolean startScan(String scanPath, String delPath, int sortType) {
        return false;
    }

    @Override
    public long getAssetNumberSync() {
        return 0;
    }

    @Override
    public long getAssetNumber() {
        return 0;
    }

    @Override
    public long getScannedAssetSize() {
        return 0;
    }

    @Override
    public List<?> getAssetsSync(int index, int num) {
        return new ArrayList<AssetItem>();
    }

    @Override
    public List<?> getAssetsSync() {
        return new ArrayList<AssetItem>();
    }

    @Override
    public List<?> getUselessAssetsSync() {
        return new ArrayList<AssetItem>();
    }

    @Override
    public List<AssetItem> getCurrentList() {
        return new ArrayList<AssetItem>();
    }

    @Override
    public boolean stopScan() {
        return false;
    }

    @Override
    public boolean deleteAssets(List<AssetItem> lstFiles, boolean isDeleteFile) {
        deletePhotoList(lstFiles, isDeleteFile);
        return true;
    }

    @Override
    public List<?> getAssetsSyncByDateGroup() {
        return new ArrayList<AssetItem>();
    }

    /**
     * The int argument is not the String sortType field and is ignored here.
     */
    public List<?> getAssetsSyncByDateGroup(int sortType) {
        return new ArrayList<AssetItem>();
    }

    @Override
    public List<?> getBigAssetsSyncByDateGroup() {
        return new ArrayList<AssetItem>();
    }

    @Override
    public List<?> getUselessAssetsSyncByDateGroup() {
        return new ArrayList<AssetItem>();
    }

    @Override
    public void setCancelDelete(boolean cancel) {
        mCancelDelete = cancel;
    }

    @Override
    public void cancelDelete() {
        setCancelDelete(true);
    }

    @Override
    public List<?> getAlbumPhotosSyncByDateGroup() {
        return new ArrayList<AssetItem>();
    }

    @Override
    public void startScanBigAssetsByDateGroup() {
    }

    @Override
    public void startScanUselessAssetsByDateGroup() {
    }

    /**
     * Keeps the given order and puts an AssetDateGroup before the first item of each calendar day.
     */
    @Override
    public List<?> getGroupByDate(List<AssetItem> items) {
        // The input is not sorted here: items dated on days A, A, B, A give head A, two items,
        // head B, one item, head A, one item. An empty list gives an empty result.
        List<AssetItem> listRes = new ArrayList<AssetItem>();
        String lastTag = null;
        for (AssetItem item : items) {
            String tag = getGroupTag(item);
            // lastTag starts null, so the first item always gets a head.
            if (!tag.equals(lastTag)) {
                // The parts use the default locale and time zone; a date on 2016/05/21 gives year
                // "2016", month "05", day "21" and, in English, week "Saturday".
                Date date = new Date(item.getDate());
                AssetDateGroup group = new AssetDateGroup();
                group.setDate(item.getDate());
                group.setYear(new SimpleDateFormat("yyyy").format(date));
                group.setMonth(new SimpleDateFormat("MM").format(date));
                group.setDay(new SimpleDateFormat("dd").format(date));
                group.setWeek(new SimpleDateFormat("EEEE").format(date));
                listRes.add(group);
                lastTag = tag;
            }
            listRes.add(item);
        }
        return listRes;
    }

    /**
     * The calendar day of the item, e.g. "2016/05/21".
     */
    @Override
    public String getGroupTag(AssetItem item) {
        // Formatted in the device's default time zone, so the same millisecond can fall on a
        // different day on another device.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(item.getDate()));
    }

    /**
     * The first item whose path is the given one, or null.
     */
    @Override
    public AssetItem getEqualsItem(List<AssetItem> items, String path) {
        // path must be non-null whenever items is non-empty, since path.equals is called; null
        // entries in items are skipped.
        for (AssetItem asset : items) {
            if (asset != null && path.equals(asset.getPath())) {
                return asset;
            }
        }
        return null;
    }

    @Override
    public void setClearMemoryCache() {
        mClearMemoryCache = true;
    }

    public boolean isClearMemoryCache() {
        return mClearMemoryCache;
    }

    @Override
    public void setExportToFileFlag(boolean exportFile) {
        mExportToFile = exportFile;
    }

    public boolean getExportToFileFlag() {
        return mExportToFile;
    }

    @Override
    public String getFileContent() {
        return null;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Sizes 100, null, 250 give 350; a null list gives 0.
     */
    public long getFileSize(List<AssetItem> list) {
        long lFile = 0;
        if (list == null) {
            return lFile;
        }
        for (AssetItem item : list) {
            if (item == null) {
                continue;
            }
            lFile += item.getSize();
        }
        return lFile;
    }

    void onNotifyUI(List<AssetItem> list) {
        if (mPhotoListner != null) {
            mPhotoListner.onPhoto(list);
        }
    }

    void onScanFinished() {
        if (mPhotoListner != null) {
            mPhotoListner.onScanFinished();
        }
    }

    /**
     * The items of fresh that are not in cache (by equals).
     */
    List<AssetItem> filterList(List<AssetItem> fresh, List<AssetItem> cache) {
        // contains uses AssetItem.equals, so matching is by path only, and each fresh item is
        // checked against the whole cache.
        List<AssetItem> listRes = new ArrayList<AssetItem>();
        for (AssetItem item : fresh) {
            if (!cache.contains(item)) {
                listRes.add(item);
            }
        }
        return listRes;
    }

    /**
     * Deletes on a worker thread, one item at a time until done or cancelled: the file (when
     * isDeleteFile) and its media row, then onDeletePhoto and onDeletePhotosProgress(bytes deleted
     * so far, share done); onDeleteFinished at the end.
     */
    void deletePhotoList(final List<AssetItem> listImage, final boolean isDeleteFile) {
        // Reset before the thread starts, so a cancel left over from an earlier delete does not
        // stop this one.
        mCancelDelete = false;
        Thread deleteThread = new Thread(new Runnable() {

            @Override
            public void run() {
                long deletedSize = 0;
                int deleted = 0;
                for (AssetItem item : listImage) {
                    // Checked before each item, so a cancel lets the current item finish and then
                    // goes straight to onDeleteFinished.
                    if (mCancelDelete) {
                        break;
                    }
                    try {
                        // The result of File.delete is not checked; the media row is removed
                        // whether or not the file went away.
                        if (isDeleteFile) {
                            new File(item.getPath()).delete();
                        }
                        // Videos are removed from the video table and every other type from the
                        // image table, matching rows whose DATA column equals the path.
                        Uri uri = item.getImageType() == Constants.IMAGE_TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        mContext.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " = ?",
                                new String[]{item.getPath()});
                    } catch (Exception e) {
                        FLog.e(TAG, "deletePhotoList throw error", e);
                    }
                    // Counted even when the block above threw, so size and progress measure items
                    // handled rather than items removed.
                    deletedSize += item.getSize();
                    deleted += 1;
                    if (mPhotoListner != null) {
                        List<AssetItem> listDeleted = new ArrayList<AssetItem>();
                        listDeleted.add(item);
                        mPhotoListner.onDeletePhoto(listDeleted);
                        // With 4 items the share after the third is 3 / 4 = 0.75; an empty list
                        // never reaches this division.
                        mPhotoListner.onDeletePhotosProgress(deletedSize, (double) deleted / listImage.size());
                    }
                }
                // Reached both after the full list and after a cancel.
                if (mPhotoListner != null) {
                    mPhotoListner.onDeleteFinished();
                }
            }
        });
        deleteThread.start();
    }
}

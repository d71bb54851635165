/*
 * Caches the video list in a copy-on-write list. The list is filled either by a synchronous scan
 * through the ScanVideo engine created in the constructor, or by a background scan that adds only
 * the items filterList returns. The String form of getAssetsSync returns the cache unchanged once
 * it is non-empty, so its sort and order arguments take effect only on a scan into an empty cache.
 * The int form re-sorts through ItemComparator on every call. Age queries pick items dated before
 * 30, 90, 180 or 365 days ago and can sum their stored sizes. When getExportToFileFlag() is true
 * the list is written to mFilePath, which getFileContent reads back.
 */
package com.sw.assetmgr.local;

import android.content.Context;

import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.protocol.ItemComparator;
import com.sw.assetmgr.scanfile.ScanFileMgrFactory;
import com.sw.assetmgr.scanfile.ScanVideo;
import com.sw.assetmgr.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AllVideoManager extends BasePhotoManager implements ScanVideo.ScanVideoListener {
    private final String TAG = "AllVideoManager";
    private boolean mStopEngine = false;
    /**
     * Export target and source for getFileContent, as in the photo manager.
     */
    private String mFilePath = "/sdcard/xalbums/video.json";
    Context mContext;
    ScanVideo mScanEngine = null;
    // Copy-on-write: the UI reads and iterates it while scan threads append to it.
    private List<AssetItem> mListImage = new CopyOnWriteArrayList<AssetItem>();

    public AllVideoManager(Context context) {
        super(context);
        mContext = context;
        // Engine fixed at construction, and reused by every scan and by stopScan.
        mScanEngine = (ScanVideo) ScanFileMgrFactory.getInstance(102, 0);
    }

    @Override
    public long getScannedAssetSize() {
        // Only a non-null, empty cache triggers a scan, here sorted by "size"/"asc".
        if (mListImage != null && mListImage.isEmpty()) {
            getAssetsSync("size", "asc", 0);
        }

        return getFileSize(mListImage);
    }

    @Override
    public List<?> getAssetsSyncByDateGroup() {
        if (mListImage.isEmpty()) {
            getAssetsSync();
        }
        return getGroupByDate(mListImage);
    }

    public List<AssetItem> getAssetsSync(String sortType, String orderType, int firstPhotoCount) {
        initEnv();
        try {
            // Cache hit: returned as is, ignoring sortType and orderType.
            if (mListImage != null && !mListImage.isEmpty()) {
                return mListImage;
            }

            // Wrapping the scan result in a new CopyOnWriteArrayList keeps the field
            // copy-on-write.
            mListImage = new CopyOnWriteArrayList<AssetItem>(mScanEngine.scanFilesSync(mContext, sortType, orderType));

            if (getExportToFileFlag()) {
                ExportFile.exportToFile(mListImage, mFilePath);
            }
            // Recorded only after a fresh scan, and startScan later compares against these values.
            super.setSortType(sortType);
            super.setOrderType(orderType);
        } catch (Exception e) {
            FLog.e(TAG, "getAssetsSync throw error", e);
        }
        return mListImage;
    }

    @Override
    public List<?> getAssetsSync() {
        return getAssetsSync("date", "desc", 0);
    }

    @Override
    public List<AssetItem> getAssetsSync(int sortType, int firstPhotoCount) {
        initEnv();
        try {
            mListImage = getAssetsSync("date", "desc", 0);
            // Re-sorts and replaces the field on every call, even on a cache hit, and exports
            // again when the flag is set.
            mListImage = ItemComparator.sort(mListImage, sortType);
            if (getExportToFileFlag()) {
                ExportFile.exportToFile(mListImage, mFilePath);
            }
        } catch (Exception e) {
            FLog.e(TAG, "getAssetsSync throw error", e);
        }
        return mListImage;
    }

    @Override
    public String getFileContent() {
        String strRes = null;
        try {
            strRes = FileUtils.readFromFile(mFilePath);
        } catch (Exception e) {
            FLog.e(TAG, "getVideoContent throw error", e);
        }

        return strRes;
    }

    /**
     * Items older than 30 days. The sort arguments matter only if the cache is empty and a scan is
     * needed.
     */
    public List<AssetItem> get1mounth(String sortItem, String orderType, int firstPhotoCount) {
        int lastModify = 30;
        return getSpecialTimeList(sortItem, orderType, firstPhotoCount, lastModify);
    }

    /**
     * Sum of stored sizes of items older than 30 days, scanning with "date"/"desc" if the cache is
     * empty.
     */
    public long get1MounthSize() {
        int lastModify = 30;
        List<AssetItem> lstFile = getSpecialTimeList("date", "desc", 0, lastModify);
        return getListFileSize(lstFile);
    }

    public List<AssetItem> get3mounth(String sortItem, String orderType, int firstPhotoCount) {
        int lastModify = 90;
        return getSpecialTimeList(sortItem, orderType, firstPhotoCount, lastModify);
    }

    public long get3MounthSize() {
        int lastModify = 90;
        List<AssetItem> lstFile = getSpecialTimeList("date", "desc", 0, lastModify);
        return getListFileSize(lstFile);
    }

    public List<AssetItem> get6mounth(String sortItem, String orderType, int firstPhotoCount) {
        int lastModify = 180;
        return getSpecialTimeList(sortItem, orderType, firstPhotoCount, lastModify);
    }

    public long get6MounthSize() {
        int lastModify = 180;
        List<AssetItem> lstFile = getSpecialTimeList("date", "desc", 0, lastModify);
        return getListFileSize(lstFile);
    }

    public List<AssetItem> get12mounth(String sortItem, String orderType, int firstPhotoCount) {
        int lastModify = 365;
        return getSpecialTimeList(sortItem, orderType, firstPhotoCount, lastModify);
    }

    public long get12MounthSize() {
        int lastModify = 365;
        List<AssetItem> lstFile = getSpecialTimeList("date", "desc", 0, lastModify);
        return getListFileSize(lstFile);
    }

    /**
     * Returns the live cache itself, with all items regardless of age and without scanning.
     */
    public List<AssetItem> getOthermounth(String sortItem, String orderType, int firstPhotoCount) {
        return mListImage;
    }

    public long getOtherMounthSize() {
        return getListFileSize(mListImage);
    }

    public List<AssetItem> getSpecialTimeList(String sortItem, String orderType, int firstPhotoCount, int dayTime) {
        List<AssetItem> listDest = new ArrayList<AssetItem>();
        try {
            // The loop runs over this copy, taken again after a scan.
            List<AssetItem> lstFile = new ArrayList<AssetItem>(mListImage);
            if (lstFile.isEmpty()) {
                getAssetsSync(sortItem, orderType, 0);
                lstFile = new ArrayList<AssetItem>(mListImage);
            }

            for (AssetItem item : lstFile) {
                if (item == null) {
                    continue;
                }
                // For dayTime = 365 the cutoff is now minus 31,536,000,000 ms. The test is strict,
                // so items exactly at the cutoff are left out.
                long oldTime = timeBeforeDay(dayTime);
                if (item.getDate() < oldTime) {
                    listDest.add(item);
                }
            }
        } catch (Exception e) {
            FLog.e(TAG, "getOldItem throw error", e);
        }
        return listDest;
    }

    private long timeBeforeDay(int day) {
        long time = System.currentTimeMillis();
        long dayMillis = 24 * 3600 * 1000l;
        return time - day * dayMillis;
    }

    /**
     * Sums the stored getSize of non-null items, without touching the disk. An empty list gives 0.
     */
    private long getListFileSize(List<AssetItem> lstFile) {
        long lFile = 0;
        for (AssetItem item : lstFile) {
            if (item == null) {
                continue;
            }
            lFile += item.getSize();
        }

        return lFile;
    }

    public long getFileSize() {
        return getFileSize(mListImage);
    }

    public long getFileNumber() {
        return mListImage.size();
    }

    @Override
    public boolean startScan(final String sortType, final String orderType, int firstPhotoCount) {
        boolean isSuc = true;
        FLog.i(TAG, "startScan start");

        // False when the cache, the engine or the context is null.
        if (mListImage == null || mScanEngine == null || mContext == null) {
            isSuc = false;
        } else {
            if (isClearMemoryCache()) {
                mListImage.clear();
            }
            // If the sort and order match the last recorded ones, the current cache goes to the UI
            // first and the scan adds only new items. Otherwise the cache is cleared so the scan
            // refills it in the new order.
            if (sortType.equalsIgnoreCase(super.getSortType())
                    && orderType.equalsIgnoreCase(super.getOrderType())) {
                onNotifyUI(mListImage);
            } else {
                mListImage.clear();
            }
            mScanEngine.setPhotoCount(firstPhotoCount);
            initEnv();
            // Unlike the photo manager, a thread is started even when the cache is already full.
            Thread scanThread = new Thread(new Runnable() {

                @Override
                public synchronized void run() {
                    try {
                        // Batch callbacks and filterList go to the factory's VIDEO_MGR_ALL
                        // instance.
                        AllVideoManager phooMgr = (AllVideoManager) AssetManagerFactory.getInstance(mContext, AssetManagerFactory.VIDEO_MGR_ALL);
                        mScanEngine.setScanVideoReceiver(phooMgr);
                        mScanEngine.setAscOrder(false);
                        mScanEngine.setScanViedo(false);
                        List<AssetItem> lstNow = mScanEngine.scanFilesSync(mContext, sortType, orderType);
                        // Only the items filterList returns are sent to the UI and then appended,
                        // with the UI notified before the append.
                        List<AssetItem> lstNowAdd = phooMgr.filterList(lstNow, mListImage);
                        if (lstNowAdd != null && !lstNowAdd.isEmpty()) {
                            onNotifyUI(lstNowAdd);
                            mListImage.addAll(lstNowAdd);
                        }
                        if (getExportToFileFlag()) {
                            ExportFile.exportToFile(mListImage, mFilePath);
                        }
                        onScanFinished();
                    } catch (Exception e) {
                        FLog.e(TAG, "startScan throw error", e);
                    }
                }
            });
            scanThread.start();
            // Recorded on the caller's thread right after start(), so the next startScan compares
            // against them.
            super.setSortType(sortType);
            super.setOrderType(orderType);
            isSuc = true;
        }
        return isSuc;
    }

    @Override
    public boolean stopScan() {
        mStopEngine = true;
        // Also tells the engine to stop. mStopEngine is cleared again by initEnv. Always returns
        // false.
        mScanEngine.setStopScan(true);
        return false;
    }

    @Override
    public void generateItems(boolean isFinished, List<AssetItem> list) {
        // Scanner batch callback. It appends the batch and notifies the UI with that batch only,
        // ignoring null or empty batches.
        if (mListImage == null || list == null || list.isEmpty()) {
            return;
        }
        mListImage.addAll(list);
        onNotifyUI(list);
    }

    private void initEnv() {
        mStopEngine = false;
    }

    @Override
    public List<AssetItem> getCurrentList() {
        // Returns the cache itself, not a copy, so changes made through it alter the cache.
        return mListImage;
    }
}

/*
 * Keeps an in-memory list of every photo plus every video, where videos come from the factory's
 * video manager, and answers queries on that list: items older than N days, items of one image
 * type, items whose file exceeds a size threshold, and date-grouped views. getAssetsSync is the
 * core path. With a non-empty cache it only re-sorts. With an empty one it scans images on the
 * calling thread, appends videos, sorts, starts a content observer that appends newly seen items,
 * and optionally exports the list to mFilePath. Most query methods call getAssetsSync first when
 * the cache is empty, so any of them can trigger a full synchronous scan. The cache is shared by
 * caller threads, the background scan thread and the observer callback.
 */
package com.sw.assetmgr.local;

import android.content.Context;
import android.view.WindowManager;

import com.sw.assetmanager.Constants;
import com.sw.assetmgr.contentobserver.ContentObserverFactory;
import com.sw.assetmgr.contentobserver.IContentObserver;
import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.protocol.ItemComparator;
import com.sw.assetmgr.scanfile.ScanFileMgrFactory;
import com.sw.assetmgr.scanfile.ScanImage;
import com.sw.assetmgr.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllPhotoManager extends BasePhotoManager implements ScanImage.ScanImageListener {
    private final String TAG = "AllPhotoManager";
    private boolean mStopEngine = false;
    /**
     * Destination of ExportFile.exportToFile when getExportToFileFlag() is true, and the file
     * getFileContent reads back.
     */
    private String mFilePath = "/sdcard/xalbums/album.json"; // photo list is there
    private long mPhotoType = 0;
    /**
     * Item cache. Every query reads it, and an empty list is taken to mean "not scanned yet", so
     * an empty result will be rescanned on the next query.
     */
    private List<AssetItem> mListImage = new ArrayList<AssetItem>();
    ScanImage mScanEngine = null;
    Context mContext;
    /**
     * Screen size, read once in the constructor and used by setUselessImageType to spot images of
     * roughly screen size. A later change of display size is not reflected.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    public AllPhotoManager(Context context, int photoType) {
        super(context);
        mContext = context;
        mPhotoType = photoType;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
    }

    @Override
    public long getScannedAssetSize() {
        // Only a non-null, empty cache triggers a scan. The cached items are then passed to the
        // inherited getFileSize.
        if (mListImage != null && mListImage.isEmpty()) {
            getAssetsSync(Constants.SORT_TYPE_DATE_DESC, 0);
        }
        return getFileSize(mListImage);
    }

    private List<AssetItem> getVideoSync() {
        // The merged video items are whatever the VIDEO_MGR_ALL manager's getAssetsSync() returns
        // at this moment.
        return (List<AssetItem>) AssetManagerFactory.getInstance(mContext, AssetManagerFactory.VIDEO_MGR_ALL).getAssetsSync();
    }

    @Override
    public List<AssetItem> getAssetsSync(int type, int photoCount) {
        FLog.i(TAG, "getAssetsSync start");
        initEnv();
        try {
            // When isClearMemoryCache() is true the cache is dropped, so the code below rescans
            // instead of re-sorting.
            if (isClearMemoryCache()) {
                mListImage.clear();
            }
            // Cache hit: the list is only re-sorted by type. No scan runs, no observer is started
            // and nothing is exported.
            if (!mListImage.isEmpty()) {
                mListImage = ItemComparator.sort(mListImage, type);
                return mListImage;
            }
            // The scan runs on the caller's thread. The "date"/"desc" order it returns is replaced
            // by the ItemComparator.sort below.
            ScanImage scanImage = (ScanImage) ScanFileMgrFactory.getInstance(101, Constants.IMAGE_TYPE_ALL_PHOTO);
            mListImage = scanImage.scanFilesSync(mContext, "date", "desc");
            List<AssetItem> listVideo = getVideoSync();
            if (listVideo != null && !listVideo.isEmpty()) {
                // Videos are appended after the images and before the sort by type.
                mListImage.addAll(listVideo);
            }
            mListImage = ItemComparator.sort(mListImage, type);
            // Started only after a fresh scan and after sorting, so getImageMaxTime reads the
            // newest date from the ends of the sorted list.
            startContentObserver();
            if (getExportToFileFlag()) {
                ExportFile.exportToFile(mListImage, mFilePath);
            }
            super.setSortType(sortType);
            super.setOrderType(orderType);
        } catch (Exception e) {
            // Errors are logged and swallowed. The method then returns whatever mListImage holds,
            // which can be an unsorted list if the failure came after the scan.
            FLog.e(TAG, "getAssetsSync throw error", e);
        }
        FLog.i(TAG, "getAssetsSync end");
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

    /*
     * Returns the scanned items whose date is earlier than the given number of days before now.
     */
    public List<AssetItem> getSpecialTimeList(int sortType, int photoCount, int day) {
        List<AssetItem> listDest = new ArrayList<AssetItem>();
        try {
            // The loop runs over a copy, so changes made to mListImage by the scan thread or the
            // observer do not disturb it. On an empty cache it scans with sortType and copies
            // again, and the result keeps the cache's order.
            List<AssetItem> lstFile = new ArrayList<AssetItem>(mListImage);
            if (lstFile.isEmpty()) {
                getAssetsSync(sortType, 0);
                lstFile = new ArrayList<AssetItem>(mListImage);
            }

            for (AssetItem item : lstFile) {
                if (item == null) {
                    continue;
                }
                // For day = 30 the cutoff is now minus 2,592,000,000 ms. The test is strict, so an
                // item dated exactly at the cutoff is left out.
                long oldTime = timeBeforeDay(day);
                if (item.getDate() < oldTime) {
                    listDest.add(item);
                }
            }
        } catch (Exception e) {
            FLog.e(TAG, "getOldItem throw error", e);
        }
        return listDest;
    }

    /**
     * A negative day moves the cutoff into the future, because now - (-n * dayMillis) adds time.
     */
    private long timeBeforeDay(int day) {
        long time = System.currentTimeMillis();
        // 86,400,000 ms per day; the long literal makes day * dayMillis long arithmetic, e.g.
        // 365 days = 31,536,000,000 ms, beyond int range.
        long dayMillis = 24 * 3600 * 1000l;
        return time - day * dayMillis;
    }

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

    @Override
    public long getAssetNumber() {
        // Cached count only, with no scan, so it is 0 before the first scan.
        return mListImage.size();
    }

    @Override
    public boolean startScan(String sortType, String orderType, int photoCount) {
        boolean isSuc = true;
        FLog.i(TAG, "startScan start");

        // False only when the cache or the context is null. Otherwise it returns true before the
        // background scan has run.
        if (mListImage == null || mContext == null) {
            FLog.e(TAG, "startScan scan error");
            isSuc = false;
        } else {
            if (isClearMemoryCache()) {
                mListImage.clear();
            }
            // Cache hit: the cached list goes to onNotifyUI at once on the caller's thread,
            // followed by onScanFinished. No thread starts and the sort and order are not
            // recorded.
            if (!mListImage.isEmpty()) {
                onNotifyUI(mListImage);
                onScanFinished();
            } else {
                initEnv();
                // Each call creates a new Runnable, so the synchronized run() locks only that
                // Runnable and does not serialise separate startScan calls.
                Thread scanThread = new Thread(new Runnable() {

                    @Override
                    public synchronized void run() {
                        try {
                            // Configures the shared scanner from the factory (receiver,
                            // first-batch count, descending, no video) before getAssetsSync asks
                            // the factory for a scanner with the same arguments. Batch callbacks
                            // go to the factory's PHOTO_MGR_ALL instance.
                            AllPhotoManager phooMgr = (AllPhotoManager) AssetManagerFactory.getInstance(mContext, AssetManagerFactory.PHOTO_MGR_ALL);
                            ScanImage scanImage = (ScanImage) ScanFileMgrFactory.getInstance(101, Constants.IMAGE_TYPE_ALL_PHOTO);
                            scanImage.setScanImageReceiver(phooMgr);
                            scanImage.setPhotoCount(photoCount);
                            scanImage.setAscOrder(false);
                            scanImage.setScanViedo(false);
                            // getAssetsSync returns only after the whole scan. The full list then
                            // goes to onNotifyUI in one call, on top of any batches already
                            // delivered through generateItems.
                            mListImage = getAssetsSync(Constants.SORT_TYPE_DATE_DESC, 0);
                            onNotifyUI(mListImage);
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
                // Recorded on the caller's thread right after start(), so they are set before the
                // scan finishes.
                super.setSortType(sortType);
                super.setOrderType(orderType);
            }
        }
        return isSuc;
    }

    @Override
    public boolean stopScan() {
        // Only raises mStopEngine, which initEnv clears at the start of the next scan or sync
        // call. Always returns false.
        mStopEngine = true;
        return false;
    }

    @Override
    public void generateItems(boolean isFinished, List<AssetItem> list) {
        // Scanner batch callback. The batch is appended to the cache and only that batch is sent
        // to onNotifyUI. Null or empty batches are ignored.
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
    public List<?> getAssetsSync() {
        return getAssetsSync(Constants.SORT_TYPE_DATE_DESC, 0);
    }

    @Override
    public List<?> getUselessAssetsSync() {
        // Filters the current cache without scanning first, so it returns an empty list before any
        // scan. Each match gets a useless type stamped on it.
        List<AssetItem> listRes = (List<AssetItem>) getAssetsSync(Constants.IMAGE_TYPE_USELESS_PHOTO);
        if (listRes != null) {
            for (AssetItem item : listRes) {
                setUselessImageType(item);
            }
        }
        return listRes;
    }

    @Override
    public List<?> getAlbumPhotosSyncByDateGroup() {
        List<AssetItem> listRes = new ArrayList<AssetItem>();
        // The copy comes from getAssetsSync(), which may scan. Only IMAGE_TYPE_ALL_ALBUM items are
        // grouped, and items are not null-checked here.
        List<AssetItem> listFile = new ArrayList<AssetItem>((List<AssetItem>) getAssetsSync());
        for (AssetItem item : listFile) {
            if (item.getImageType() == Constants.IMAGE_TYPE_ALL_ALBUM) {
                listRes.add(item);
            }
        }
        return getGroupByDate(listRes);
    }

    /**
     * Filters the cache by image type, skipping null items. On an exception it logs and returns
     * the matches found so far.
     */
    private List<?> getAssetsSync(int imageType) {
        List<AssetItem> listFile = new ArrayList<AssetItem>();
        try {
            for (AssetItem item : mListImage) {
                if (item == null) {
                    continue;
                }

                if (item.getImageType() == imageType) {
                    listFile.add(item);
                }
            }
        } catch (Exception e) {
            FLog.e(TAG, "getAssetsSync throw error", e);
        }
        return listFile;
    }

    @Override
    public List<?> getUselessAssetsSyncByDateGroup() {
        return getGroupByDate((List<AssetItem>) getUselessAssetsSync());
    }

    @Override
    public long getAssetNumberSync() {
        return mListImage.size();
    }

    @Override
    public synchronized List<?> getAssetsSyncByDateGroup() {
        if (mListImage.isEmpty()) {
            getAssetsSync();
        }
        return getGroupByDate(mListImage);
    }

    private List<?> getBigAssets(long bigSize) {
        List<AssetItem> listFile = new ArrayList<AssetItem>();
        for (AssetItem item : mListImage) {
            // Measures the file on disk, not the item's stored size. Videos are excluded and the
            // test is strict, so a file of exactly BIG_ASSET_SIZE is not big.
            long fileSzie = FileUtils.getFileSize(item.getPath());
            if (fileSzie > bigSize && item.getImageType() != Constants.IMAGE_TYPE_VIDEO) {
                listFile.add(item);
            }
        }
        return listFile;
    }

    @Override
    public List<?> getBigAssetsSyncByDateGroup() {
        // Constants.BIG_ASSET_SIZE = 819,200 bytes.
        return getGroupByDate((List<AssetItem>) getBigAssets(Constants.BIG_ASSET_SIZE));
    }

    private double getReduceRatio(long photoSize) {
        return Constants.BIG_COMPRESS_PREDICT_RADIO;
    }

    @Override
    public void startScanBigAssetsByDateGroup() {
        if (mListImage == null || mListImage.isEmpty()) {
            getAssetsSync();
        }

        long scannedItems = 0;
        long bigItems = 0;
        // The loop runs over a copy so concurrent appends to the cache do not affect it.
        List<AssetItem> listRestult = new ArrayList<AssetItem>(mListImage);
        for (AssetItem itemNow : listRestult) {
            AssetItem item = null;
            scannedItems += 1;
            // Both the stored size and the on-disk size must exceed the threshold. Because &&
            // short-circuits, the file is measured only for items whose stored size already
            // passes.
            if (itemNow.getSize() > Constants.BIG_ASSET_SIZE && itemNow.getImageType() != Constants.IMAGE_TYPE_VIDEO
                    && FileUtils.getFileSize(itemNow.getPath()) > Constants.BIG_ASSET_SIZE) {
                item = itemNow;
                bigItems += 1;
            }
            if (mPhotoListner != null) {
                // Called once per scanned item. item is null for non-big items, bigItems is the
                // running match count and scannedItems is the count so far. Example: if only the
                // 2nd of 3 items is big, the calls are (null,0,1), (item,1,2), (null,1,3).
                mPhotoListner.onPhotoProgress(item, bigItems, scannedItems);
            }
        }
        if (mPhotoListner != null) {
            mPhotoListner.onScanFinished();
        }
    }

    private void startScanBigAssets() {
        if (mListImage == null || mListImage.isEmpty()) {
            getAssetsSync();
        }

        long scannedItems = 0;
        long bigItems = 0;
        List<AssetItem> listRestult = new ArrayList<AssetItem>();
        for (AssetItem itemNow : mListImage) {
            AssetItem item = null;
            scannedItems += 1;
            long fileSize = FileUtils.getFileSize(itemNow.getPath());
            if (fileSize > Constants.BIG_ASSET_SIZE && itemNow.getImageType() != Constants.IMAGE_TYPE_VIDEO) {
                item = itemNow;
                bigItems += 1;
                itemNow.setRadioCompress(getReduceRatio(fileSize));
            }
            if (mPhotoListner != null) {
                mPhotoListner.onPhotoProgress(item, bigItems, scannedItems);
            }
        }
        if (mPhotoListner != null) {
            mPhotoListner.onScanFinished();
        }
    }

    @Override
    public void startScanUselessAssetsByDateGroup() {
        startScanSpecialTypeImage(Constants.IMAGE_TYPE_USELESS_PHOTO);
    }

    private int setUselessImageType(AssetItem item) {
        // The default is returned, without stamping, for a null item or null path. It stays the
        // type for images matching none of the rules below.
        int uselessType = 103;
        if (item == null || item.getPath() == null) {
            return uselessType;
        }
        long sizeKb = item.getSize() / 1024;
        String path = item.getPath().toLowerCase();

        int maxIconWidthHeight = 256;
        int minThumbnailWidthHeight = 512;

        int width = item.getPhotoWidth();
        int height = item.getPhotoHeight();

        // Small PNGs come first. A 200x200 "icon.png" gets 100, while a 200x200 JPEG falls through
        // to the 512 rule and gets 102.
        if (width < maxIconWidthHeight && height < maxIconWidthHeight && path.contains(".png")) {
            uselessType = 100;
        } else if ((width > mScreenWidth - 120 && width < mScreenWidth + 120 && height > mScreenHeight - 120 && height < mScreenHeight + 120)
                || path.contains("screenshot") || path.contains("截屏")) {
            uselessType = 101;
        } else if (width < minThumbnailWidthHeight && height < minThumbnailWidthHeight) {
            uselessType = 102;
        }

        item.setUselessType(uselessType);

        return uselessType;
    }

    /**
     * Iterates mListImage directly, not a copy. Each item of the requested type is stamped with a
     * useless type and reported, and non-matching items are reported as null to keep the scanned
     * count moving.
     */
    private void startScanSpecialTypeImage(int imageType) {
        if (mListImage == null || mListImage.isEmpty()) {
            getAssetsSync();
        }

        long scannedItems = 0;
        long resultItems = 0;
        for (AssetItem itemNow : mListImage) {
            AssetItem item = null;
            scannedItems += 1;
            if (itemNow.getImageType() == imageType) {
                int uselessType = setUselessImageType(itemNow);
                item = itemNow;
                resultItems += 1;
            }
            if (mPhotoListner != null) {
                mPhotoListner.onPhotoProgress(item, resultItems, scannedItems);
            }
        }
        if (mPhotoListner != null) {
            mPhotoListner.onScanFinished();
        }
    }

    @Override
    public boolean deleteAssets(List<AssetItem> listImage, boolean isDeleteFile) {
        for (AssetItem item : listImage) {
            // Removal uses equals via contains/remove, then the inherited deletePhotoList gets the
            // full list and the delete-file flag. Always returns true.
            if (mListImage.contains(item)) {
                mListImage.remove(item);
            }
        }
        super.deletePhotoList(listImage, isDeleteFile);
        return true;
    }

    /**
     * Takes the later of the first and last items' dates, which is the newest item when the list
     * is sorted by date in either direction. Example: first 500, last 900 gives 900. Returns 0 for
     * an empty cache.
     */
    private long getImageMaxTime() {
        long beginScanTime = 0;
        if (mListImage != null && !mListImage.isEmpty()) {
            beginScanTime = mListImage.get(0).getDate();
            long lastTime = mListImage.get(mListImage.size() - 1).getDate();
            beginScanTime = beginScanTime < lastTime ? lastTime : beginScanTime;
        }
        FLog.i(TAG, "getImageMaxTime is " + beginScanTime);
        return beginScanTime;
    }

    private void startContentObserver() {
        // The observer starts from the newest cached date.
        IContentObserver contentObs = ContentObserverFactory.getInstance(mContext, ContentObserverFactory.CONTENTOBS_PIC);
        long beginScanTime = getImageMaxTime();
        contentObs.start(beginScanTime);
        contentObs.setContentObserverrListener(new IAssettManagerListener() {

            // onPhoto is the only callback handled here. The remaining callbacks do nothing.
            @Override
            public void onPhoto(List<?> items) {
                if (items == null || items.isEmpty()) {
                    return;
                }

                for (Object object : items) {
                    AssetItem scanItem = (AssetItem) object;
                    // Duplicates are detected with contains, that is with equals on AssetItem.
                    if (mListImage.contains(scanItem)) {
                        continue;
                    } else {
                        if (mPhotoListner != null) {
                            // The listener receives each item that is not already cached once, and
                            // each such item is appended to the cache.
                            mPhotoListner.onPhoto(Collections.singletonList(scanItem));
                        }
                        mListImage.add(scanItem);
                    }
                }
            }

            @Override
            public void onScanFinished() {
            }

            @Override
            public void onPhotoProgress(AssetItem photoItem, long photoScanned, long photoTotal) {
            }

            @Override
            public void onDeletePhotosProgress(long deleteItems, double deleteProgress) {
            }

            @Override
            public void onPhotosSize(long fileSize) {
            }

            @Override
            public void onDeletePhoto(List<?> items) {
            }

            @Override
            public void onDeleteFinished() {
            }

        });
    }

}

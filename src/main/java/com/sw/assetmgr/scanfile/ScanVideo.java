/*
 * Queries the device's external video media store, sorted by a caller-chosen column and direction,
 * and turns each row's file path into an AssetItem for a video file on disk. scanFilesSync drives
 * the work: it clears the stop flag, gets a cursor from getCursor, and passes each path through
 * generateFileItem. generateFileItem drops paths that are missing, are not regular files or are
 * empty. The stopScan and photoCount fields are shared between the setters and the scan loop, so a
 * caller can cap a scan or end it while it runs.
 */
package com.sw.assetmgr.scanfile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.sw.assetmanager.Constants;
import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanVideo implements IScanFile
{
    private static final String TAG = "ScanVideo";

    private static final Object mMutex = new Object();
    /**
     * Checked after each row. It is set by setStopScan or by the loop once photoCount items are
     * collected, and initEnv clears it at the start of every scanFilesSync call.
     */
    private boolean stopScan = false;
    private boolean ascOrder = true;
    private boolean scanViedo = true;
    /**
     * Maximum number of items a scan collects; 0 means no limit.
     */
    private long photoCount = 0;

    private final String mPhotoDir = "DCIM";

    private ScanVideoListener mListener;

    public ScanVideo() {
    }

    public boolean isStopScan() {
        return stopScan;
    }

    public void setStopScan(boolean stopScan) {
        this.stopScan = stopScan;
    }

    public void setScanVideoReceiver(ScanVideoListener listener) {
        mListener = listener;
    }

    public long getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(long photoCount) {
        this.photoCount = photoCount;
    }

    public boolean isScanViedo() {
        return scanViedo;
    }

    public void setScanViedo(boolean scanViedo) {
        this.scanViedo = scanViedo;
    }

    public boolean isAscOrder() {
        return ascOrder;
    }

    public void setAscOrder(boolean ascOrder) {
        this.ascOrder = ascOrder;
    }

    /**
     * Always returns the list, never null. A failure on one row is logged and the loop moves on. A
     * failure outside the loop is logged and the list is returned as far as it got; for example, a
     * null sortType throws in convertSortType before any row is read, giving an empty list.
     */
    @Override
    synchronized public List<AssetItem> scanFilesSync(Context context, String sortType,
            String orderBy) {

        List<AssetItem> listFile = new ArrayList<AssetItem>();

        try {

            initEnv();

            Cursor mCursor = getCursor(context, convertSortType(sortType), orderBy, 0);
            if (mCursor != null) {

                while (mCursor.moveToNext()) {
                    try {
                        String path = mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Video.Media.DATA));
                        AssetItem item = generateFileItem(path, 0);
                        if (item != null) {
                            listFile.add(item);
                        }

                        // With photoCount 3, rows are read until the third item that survives
                        // generateFileItem is added; rows it rejects do not count toward the
                        // limit.
                        if (0 != photoCount) {
                            if (photoCount <= listFile.size()) {
                                stopScan = true;
                            }
                        }

                        // Once set, stopScan ends the loop after the current row; the next scan
                        // clears it.
                        if (stopScan)
                            break;
                    }
                    catch (Exception e) {
                        FLog.e(TAG, e);
                    }
                }
                mCursor.close();

            }
        }
        catch (Exception e) {
            FLog.e(TAG, e);
        }

        return listFile;
    }

    /**
     * Maps the keys "size" and "date" to the media store's size and date-taken columns. Any other
     * value passes through unchanged as a column name, and a null value throws.
     */
    private String convertSortType(String sortType) {
        if (sortType.equals("size")) {
            sortType = MediaStore.Video.Media.SIZE;
        }

        if (sortType.equals("date")) {
            sortType = MediaStore.Video.Media.DATE_TAKEN;
        }
        return sortType;
    }

    private Cursor getCursor(Context context, String sortType, String orderBy, long dateTaken) {
        Cursor cursor = null;
        try {

            Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = context.getContentResolver();

            // Converting again leaves an already converted column name as it is, since only "size"
            // and "date" are rewritten.
            sortType = convertSortType(sortType);
            String whereClause = "";

            // scanFilesSync passes 0, so no date condition is added on that path.
            if (dateTaken > 0) {
                whereClause += " and " + MediaStore.Video.Media.DATE_TAKEN + " > " + dateTaken;
            }

            // A null projection returns all columns, and the sort order is the column followed by
            // orderBy, such as "_size desc". On any exception the error is logged and null is
            // returned, which scanFilesSync treats as no rows.
            cursor = mContentResolver.query(mVideoUri, null, whereClause, null, sortType + " "
                    + orderBy);
        }
        catch (Exception e) {
            FLog.e(TAG, "getCursor throw error", e);
        }
        return cursor;
    }

    /**
     * Returns null unless the path names an existing regular file with positive length whose
     * last-modified time is not earlier than dateTaken. With the 0 that scanFilesSync passes, that
     * last check accepts any non-negative time.
     */
    private AssetItem generateFileItem(String path, long dateTaken) {
        try {

            if (!FileUtils.isFileExist(path)) {
                return null;
            }

            File file = new File(path);
            if (file == null || !file.isFile()) {
                return null;
            }

            // DIR:记录父目下名
            String parentName = file.getParentFile().getPath();
            AssetItem item = new AssetItem();
            item.setImageType(Constants.IMAGE_TYPE_VIDEO);

            // DATE:根据文件的最后修改时间
            long date = file.lastModified();
            item.setDate(date);
            item.setDir(parentName);

            // PATH:文件路径
            item.setPath(path);
            item.setFilename(file.getName());
            long length = 0;

            length = file.length();

            // The ID joins the last-modified time and the path as text, so a file at /v/a.mp4
            // modified at 42 gets "42/v/a.mp4".
            item.setPhotoID(date + path);

            if (length <= 0) {
                return null;
            }

            if (!path.contains(mPhotoDir)) {
            }
            if (date < dateTaken) {
                return null;
            }

            item.setSize(length);
            return item;
        }
        catch (Exception e) {
            FLog.e(TAG, e);
        }

        return null;
    }

    private void initEnv() {
        stopScan = false;
    }

    public interface ScanVideoListener {
        void generateItems(boolean isFinished, List<AssetItem> items);
    }

}

/*
 * Queries MediaStore's external image table and turns each row into an AssetItem after checking
 * the file on disk. Both scanFilesSync overloads first reset the stop flag. Then scan gets a
 * cursor from getCursor, reads each row's path, and lets generateFileItem filter the file and
 * build the item. It adds the width and height from the cursor and stops once photoCount items are
 * collected. The stopScan and photoCount fields are kept on the instance between calls, and both
 * synchronized entry points take the same lock, so two scans never share them at once.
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
import com.sw.assetmgr.protocol.ItemComparator;
import com.sw.assetmgr.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists MediaStore image rows as AssetItems, keeping only paths that exist as regular files with a
 * non-zero length. Photos under a DCIM folder are album photos (1002), the others non-album
 * photos (1003).
 */
public class ScanImage implements IScanFile
{
    private static final String TAG = "ScanImage";

    /**
     * scan looks each column up by name with getColumnIndex, so the order here doesn't matter.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.MIME_TYPE };

    private boolean stopScan = false;
    private boolean ascOrder = true;
    private boolean scanViedo = true;
    /**
     * Checked after each row in scan, and kept for later scans until set again.
     */
    private long photoCount = 0;

    private final String mPhotoDir = "/DCIM/";

    private ScanImageListener mListener;

    public void setScanImageReceiver(ScanImageListener listener) {
        mListener = listener;
    }

    public void setPhotoCount(long photoCount) {
        this.photoCount = photoCount;
    }

    public void setScanViedo(boolean scanViedo) {
        this.scanViedo = scanViedo;
    }

    public void setAscOrder(boolean ascOrder) {
        this.ascOrder = ascOrder;
    }

    /**
     * Photos sorted by sortType ("date" or "size") in orderBy ("asc" or "desc") order. A photoCount
     * other than 0 limits the list to that many items.
     */
    @Override
    synchronized public List<AssetItem> scanFilesSync(Context context, String sortType,
            String orderBy) {
        // A capped scan leaves stopScan true, and without this reset the next scan would break
        // after its first row. A dateTaken of 0 adds no where clause and drops no file by date.
        initEnv();
        return scan(context, sortType, orderBy, 0);
    }

    /**
     * Photos dated from dateTaken on, oldest first when asc: the picture observer takes the last
     * item's date as the start of its next scan.
     */
    synchronized public List<AssetItem> scanFilesSync(Context context, long dateTaken, boolean asc) {
        initEnv();
        // The cursor orders rows by DATE_TAKEN, but each item's date is the file's modification
        // time, which can order differently, so the list is sorted again.
        List<AssetItem> listFile = scan(context, "date", asc ? "asc" : "desc", dateTaken);
        return ItemComparator.sort(listFile,
                asc ? Constants.SORT_TYPE_DATE_ASC : Constants.SORT_TYPE_DATE_DESC);
    }

    private List<AssetItem> scan(Context context, String sortType, String orderBy, long dateTaken) {

        List<AssetItem> listFile = new ArrayList<AssetItem>();

        try {
            // A failed query gives a null cursor, and the result is then an empty list.
            Cursor mCursor = getCursor(context, sortType, orderBy, dateTaken);
            if (mCursor != null) {

                while (mCursor.moveToNext()) {
                    // A row that throws is logged and skipped, and the loop goes on with the next
                    // row.
                    try {
                        String path = mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        AssetItem item = generateFileItem(path, dateTaken);
                        if (item != null) {
                            item.setPhotoWidth(mCursor.getInt(mCursor
                                    .getColumnIndex(MediaStore.Images.Media.WIDTH)));
                            item.setPhotoHeight(mCursor.getInt(mCursor
                                    .getColumnIndex(MediaStore.Images.Media.HEIGHT)));
                            listFile.add(item);
                        }

                        // A photoCount of 0 means no limit.
                        if (0 != photoCount && photoCount <= listFile.size()) {
                            stopScan = true;
                        }

                        // Only rows that produced an item count toward the cap: with photoCount 5,
                        // the loop stops right after the fifth item is added.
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

    private String convertSortType(String sortType) {
        // Any other sortType is passed through as a column name. orderBy is appended as given, so
        // "date" with "desc" becomes "datetaken desc".
        if (sortType.equals("size")) {
            sortType = MediaStore.Images.Media.SIZE;
        }

        if (sortType.equals("date")) {
            sortType = MediaStore.Images.Media.DATE_TAKEN;
        }
        return sortType;
    }

    /**
     * A dateTaken above 0 keeps the rows taken from then on. Returns null if the query throws.
     */
    private Cursor getCursor(Context context, String sortType, String orderBy, long dateTaken) {
        Cursor cursor = null;
        try {

            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = context.getContentResolver();

            String whereClause = null;
            String[] whereArgs = null;
            // The comparison is inclusive, so a row taken exactly at dateTaken is kept.
            if (dateTaken > 0) {
                whereClause = MediaStore.Images.Media.DATE_TAKEN + " >= ?";
                whereArgs = new String[] { String.valueOf(dateTaken) };
            }

            cursor = mContentResolver.query(mImageUri, PROJECTION, whereClause, whereArgs,
                    convertSortType(sortType) + " " + orderBy);
        }
        catch (Exception e) {
            FLog.e(TAG, "getCursor throw error", e);
        }
        return cursor;
    }

    private AssetItem generateFileItem(String path, long dateTaken) {
        try {

            if (!FileUtils.isFileExist(path)) {
                return null;
            }

            File file = new File(path);
            long length = file.length();
            // DATE:根据文件的最后修改时间
            long date = file.lastModified();
            // Both filters must pass: the query checks DATE_TAKEN, while this check uses the
            // modification time. Zero-length files are dropped too.
            if (length <= 0 || date < dateTaken) {
                return null;
            }

            AssetItem item = new AssetItem();
            // The match is case-sensitive and can fall anywhere in the path:
            // "/sdcard/DCIM/Camera/a.jpg" is an album photo, "/sdcard/Pictures/a.jpg" is not.
            item.setImageType(path.contains(mPhotoDir) ? Constants.IMAGE_TYPE_ALL_ALBUM
                    : Constants.IMAGE_TYPE_USELESS_PHOTO);
            item.setDate(date);
            item.setDir(file.getParentFile().getPath());
            item.setPath(path);
            item.setFilename(file.getName());
            // The ID joins modification time and path: 1000 and "/a.jpg" give "1000/a.jpg".
            item.setPhotoID(date + path);
            item.setSize(length);
            return item;
        }
        catch (Exception e) {
            FLog.e(TAG, e);
        }

        return null;
    }

    private void initEnv() {
        // Only the stop flag is reset; photoCount stays as last set.
        stopScan = false;
    }

    public interface ScanImageListener {
        void generateItems(boolean isFinished, List<AssetItem> items);
    }

}

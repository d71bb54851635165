/*
 * A plain holder whose equals, hashCode and compareTo drive list behaviour elsewhere: contains,
 * removeAll and filterList match items by path, while natural-order sorting uses the date. An item
 * whose path is null equals only itself, which keeps the path-less group heads distinct from one
 * another.
 */
package com.sw.assetmgr.protocol;

import com.sw.assetmanager.Constants;

/**
 * One photo or video file. Ordered by date, oldest first; two items are equal when they have the
 * same path. The field names are the keys of the exported JSON and the columns of the database.
 */
public class AssetItem implements Comparable<AssetItem> {
    // database key
    private int id;
    /**
     * The identity of the item: equals and hashCode use nothing else.
     */
    private String path;
    private String dir;
    private String filename;
    /**
     * ScanImage fills it with the modification time followed by the path.
     */
    private String photoID;
    // last modified time, ms
    private long date;
    // bytes
    private long size;
    // Constants.IMAGE_TYPE_*
    private long imageType;
    /**
     * Copied from the MediaStore row by ScanImage; 0 unless set.
     */
    private int photoWidth;
    private int photoHeight;
    // 100 icon, 101 screenshot, 102 thumbnail, 103 other
    private int uselessType;
    // share of the size a compression is expected to save
    private double radioCompress = Constants.BIG_COMPRESS_PREDICT_RADIO;
    private boolean checked;

    public AssetItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPhotoID() {
        return photoID;
    }

    public void setPhotoID(String photoID) {
        this.photoID = photoID;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getImageType() {
        return imageType;
    }

    public void setImageType(long imageType) {
        this.imageType = imageType;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
    }

    public int getUselessType() {
        return uselessType;
    }

    public void setUselessType(int uselessType) {
        this.uselessType = uselessType;
    }

    public double getRadioCompress() {
        return radioCompress;
    }

    public void setRadioCompress(double radioCompress) {
        this.radioCompress = radioCompress;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(AssetItem another) {
        // Long.compare avoids the overflow a subtraction could hit; dates 1000 and 2000 give a
        // negative result, so the older item sorts first.
        return Long.compare(date, another.date);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AssetItem)) {
            return false;
        }
        // A null path never matches, not even another null path.
        return path != null && path.equals(((AssetItem) o).path);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal paths give equal hashes, and every null-path item hashes
        // to 0.
        return path == null ? 0 : path.hashCode();
    }
}

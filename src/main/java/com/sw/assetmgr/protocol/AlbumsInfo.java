package com.sw.assetmgr.protocol;

/**
 * A virtual album (table "albums"). Two records are equal when they have the same albumID; albums
 * are ordered by creation time.
 */
public class AlbumsInfo implements Comparable<AlbumsInfo> {
    // database key
    private int id;
    private String albumID;
    // millis as text
    private String createTime;
    private String name;
    private String comments;
    // not written to the database when set
    private boolean onlyInMemory;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnlyInMemory() {
        return onlyInMemory;
    }

    public void setOnlyInMemory(boolean onlyInMemory) {
        this.onlyInMemory = onlyInMemory;
    }

    @Override
    public int compareTo(AlbumsInfo another) {
        return Long.compare(Long.parseLong(createTime), Long.parseLong(another.createTime));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlbumsInfo)) {
            return false;
        }
        return albumID != null && albumID.equals(((AlbumsInfo) o).albumID);
    }

    @Override
    public int hashCode() {
        return albumID == null ? 0 : albumID.hashCode();
    }
}

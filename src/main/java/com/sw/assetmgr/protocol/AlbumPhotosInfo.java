package com.sw.assetmgr.protocol;

/**
 * A photo in a virtual album (table "album_photos"). Two records are equal when they have the same
 * alphtID, the album ID joined with the photo ID.
 */
public class AlbumPhotosInfo {
    // database key
    private int id;
    private String alphtID;
    private String albumID;
    private String comments;
    private String photoID;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAlphtID(String alphtID) {
        this.alphtID = alphtID;
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public void setPhotoID(String photoID) {
        this.photoID = photoID;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlbumPhotosInfo)) {
            return false;
        }
        return alphtID != null && alphtID.equals(((AlbumPhotosInfo) o).alphtID);
    }

    @Override
    public int hashCode() {
        return alphtID == null ? 0 : alphtID.hashCode();
    }
}

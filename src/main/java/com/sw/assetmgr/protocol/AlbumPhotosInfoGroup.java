package com.sw.assetmgr.protocol;

import java.util.List;

/**
 * An album with its photo list, for album listings; ordered as its albums are.
 */
public class AlbumPhotosInfoGroup implements Comparable<AlbumPhotosInfoGroup> {
    private AlbumsInfo groupTag;
    private List<?> listAssets;

    public void setGroupTag(AlbumsInfo groupTag) {
        this.groupTag = groupTag;
    }

    public void setListAssets(List<?> listAssets) {
        this.listAssets = listAssets;
    }

    @Override
    public int compareTo(AlbumPhotosInfoGroup another) {
        return groupTag.compareTo(another.groupTag);
    }
}

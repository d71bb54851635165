package com.sw.assetmgr.protocol;

/**
 * The head (element 0) of a similar-photo group.
 */
public class AssetSimilarGroup extends AssetGroup {
    // 1-based group number
    private String groupTag;

    public String getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }
}

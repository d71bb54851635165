package com.sw.assetmgr.protocol;

/**
 * A group head mixed into a list of items: the common type of the date and similar-photo heads.
 */
public class AssetGroup extends AssetItem {
}

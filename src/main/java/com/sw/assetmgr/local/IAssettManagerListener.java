/*
 * Callbacks through which a manager reports scan results and progress, delete results and
 * progress, completion of each, and the scanned size.
 */
package com.sw.assetmgr.local;

import com.sw.assetmgr.protocol.AssetItem;

import java.util.List;

public interface IAssettManagerListener {

    void onPhoto(List<?> list);

    void onPhotoProgress(AssetItem assetItem, long count, long totalNumber);

    void onScanFinished();

    void onDeletePhoto(List<?> list);

    void onDeletePhotosProgress(long total, double rate);

    void onDeleteFinished();

    void onPhotosSize(long size);
}

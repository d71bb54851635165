/*
 * Test listener that appends each callback's arguments to public lists, which the tests assert on
 * afterwards. log keeps the order of photo, progress, finish and delete-finish calls, while
 * deletion and photo-size calls leave no log entry.
 */
package com.sw.assetmgr.local;


import com.sw.assetmgr.protocol.AssetItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * A listener that records every call, in order, for the library tests.
 */
public class Recorder implements IAssettManagerListener {
    /**
     * Copy-on-write lists let callbacks add entries from another thread while the test thread
     * polls them in waitFor.
     */
    public final List<String> log = new CopyOnWriteArrayList<String>();
    public final List<Object> photos = new CopyOnWriteArrayList<Object>();
    public final List<AssetItem> progress = new CopyOnWriteArrayList<AssetItem>();
    public final List<Object> deleted = new CopyOnWriteArrayList<Object>();
    /**
     * Numbers from two callbacks share this list in call order. A delete progress call adds its
     * total and then its rate, and a size report adds one value.
     */
    public final List<Number> values = new CopyOnWriteArrayList<Number>();
    @Override
    public void onPhoto(List<?> list) {
        photos.addAll(list);
        log.add("photo");
    }

    @Override
    public void onPhotoProgress(AssetItem assetItem, long count, long totalNumber) {
        progress.add(assetItem);
        log.add("progress");
    }

    @Override
    public void onScanFinished() {
        log.add("finished");
    }

    @Override
    public void onDeletePhoto(List<?> list) {
        deleted.addAll(list);
    }

    @Override
    public void onDeletePhotosProgress(long total, double rate) {
        values.add(total);
        values.add(rate);
    }

    @Override
    public void onDeleteFinished() {
        log.add("deleteFinished");
    }

    @Override
    public void onPhotosSize(long size) {
        values.add(size);
    }
}

package com.sw.assetmgr.local;

import android.content.Context;

import com.sw.assetmanager.Constants;
import com.sw.assetmgr.photoprocess.IImageCompare;
import com.sw.assetmgr.photoprocess.ImageCompareFactory;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.protocol.AssetSimilarGroup;
import com.sw.assetmgr.protocol.SimilarImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds groups of similar photos in the photo list of factory type 100.
 */
public class SimilarPhotoManager extends BasePhotoManager {

    public SimilarPhotoManager(Context context) {
        super(context);
    }

    /**
     * Walks the photos (videos left out) in date order: a photo joins the running group when it was
     * taken within Constants.LEAST_NEAR_TIME of the previous one and the histogram engine calls the
     * two similar. Each group of two or more is returned as [AssetSimilarGroup head,
     * SimilarImageItem...], its largest file marked best.
     */
    @Override
    public List<?> getAssetsSync() {
        List<List<AssetItem>> listGroups = new ArrayList<List<AssetItem>>();
        IImageCompare compare = ImageCompareFactory.getCompareEngine(mContext, ImageCompareFactory.IMAGE_COMPARE_TYPE_HIST);
        // a copy, so the content observer's additions do not disturb the loop
        List<AssetItem> listFile = new ArrayList<AssetItem>(
                (List<AssetItem>) AssetManagerFactory.getInstance(mContext, AssetManagerFactory.PHOTO_MGR_ALL).getAssetsSync());
        List<SimilarImageItem> listGroup = new ArrayList<SimilarImageItem>();
        SimilarImageItem last = null;
        for (AssetItem item : listFile) {
            if (item.getImageType() == Constants.IMAGE_TYPE_VIDEO) {
                continue;
            }
            SimilarImageItem now = toSimilarItem(item);
            if (last == null || Math.abs(now.getDate() - last.getDate()) > Constants.LEAST_NEAR_TIME
                    || !compare.compareImage(last, now)) {
                addGroup(listGroups, listGroup);
                listGroup = new ArrayList<SimilarImageItem>();
            }
            listGroup.add(now);
            last = now;
        }
        addGroup(listGroups, listGroup);
        return listGroups;
    }

    /**
     * The photos come from the cached list of factory type 100, which drops them as well.
     */
    @Override
    public boolean deleteAssets(List<AssetItem> lstFiles, boolean isDeleteFile) {
        AssetManagerFactory.getInstance(mContext, AssetManagerFactory.PHOTO_MGR_ALL).getAssetsSync().removeAll(lstFiles);
        return super.deleteAssets(lstFiles, isDeleteFile);
    }

    private void addGroup(List<List<AssetItem>> listGroups, List<SimilarImageItem> listGroup) {
        if (listGroup.size() < 2) {
            return;
        }
        SimilarImageItem best = listGroup.get(0);
        for (SimilarImageItem item : listGroup) {
            if (item.getSize() > best.getSize()) {
                best = item;
            }
        }
        best.setBest(true);
        List<AssetItem> group = new ArrayList<AssetItem>();
        group.add(new AssetSimilarGroup());
        group.addAll(listGroup);
        listGroups.add(group);
    }

    private SimilarImageItem toSimilarItem(AssetItem item) {
        SimilarImageItem similar = new SimilarImageItem();
        similar.setPath(item.getPath());
        similar.setPhotoID(item.getPhotoID());
        similar.setDate(item.getDate());
        similar.setSize(item.getSize());
        similar.setImageType(item.getImageType());
        similar.setPhotoWidth(item.getPhotoWidth());
        similar.setPhotoHeight(item.getPhotoHeight());
        return similar;
    }
}

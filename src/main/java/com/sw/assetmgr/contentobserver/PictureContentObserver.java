/*
 * Watches the external image store and, on each change notification, rescans for photos newer than
 * a moving time mark, passing any it finds to the listener's onPhoto. start sets the mark just
 * past the last sync time and registers the observer. Each non-empty scan result moves the mark
 * past its last item's date, so the next notification picks up only later photos. Scans go through
 * the ScanImage obtained from ScanFileMgrFactory.
 */
package com.sw.assetmgr.contentobserver;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.sw.assetmanager.Constants;
import com.sw.assetmgr.log.FLog;
import com.sw.assetmgr.protocol.AssetItem;
import com.sw.assetmgr.scanfile.ScanFileMgrFactory;
import com.sw.assetmgr.scanfile.ScanImage;

import java.util.List;

public class PictureContentObserver extends BaseContentObserver {
	final private  String TAG = "PictureContentObserver";
	private long mRefreshGetAssetsInternal = 5000;//5s
	private Uri mObserverUri;
	private long mBeginScanTime = 0;
	
	public PictureContentObserver(Context context) {
		super(context);

		mObserverUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	public void start(long lastSyncTime) {
		// Adding 1 skips items dated exactly at the last sync time; for example, a sync time of
		// 1000 starts the scan at 1001.
		mBeginScanTime = lastSyncTime + 1;
		// With true, a change notified only on a single item's URI below this one triggers onChange
		// too.
		mContext.getContentResolver().registerContentObserver(mObserverUri, true, this);
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Each notification runs a full synchronous scan on the thread that delivers onChange.
		notifyUpdateAssets();
	}
	
	/**
	 * Synchronized so that overlapping notifications scan one at a time, each reading and then
	 * advancing mBeginScanTime in turn. Any exception from the cast or the scan is logged and
	 * dropped, which leaves the time mark unchanged.
	 */
	public synchronized void notifyUpdateAssets() {
		try {
			ScanImage mImpl = (ScanImage) ScanFileMgrFactory.getInstance(101,
                    Constants.IMAGE_TYPE_ALL_PHOTO);
			List<AssetItem> assetList = mImpl.scanFilesSync(mContext,mBeginScanTime,true);

			notifyUpdateAssets(false, assetList);
		} catch (Exception e) {
			FLog.e(TAG, "notifyUpdateSms", e);
		}
	}
	
	/**
	 * Treats the last list element as the newest item. A null or empty list leaves both the mark
	 * and the listener untouched. Otherwise, for example, a last item dated 5000 sets the next
	 * start to 5001 before the listener is called.
	 */
	public void  notifyUpdateAssets(boolean bInternal, List<AssetItem> mAssetList){

		if (mAssetList != null) {
			if (!mAssetList.isEmpty()) {
				int size = mAssetList.size();
				if(size>0){
					// continue the next scan after the newest reported item
					mBeginScanTime = mAssetList.get(size-1).getDate()+1;
					// The mark has already advanced, even when no listener is set, so items found
					// while no listener is set are not reported on later scans.
					if (mContentObsListener != null) {
						mContentObsListener.onPhoto(mAssetList);
					}
				}				
			}
		}

    }
	
}

/*
 * Base media observer that stores a context and a listener for subclasses to use. Its start and
 * stop do nothing, and its onChange only runs the platform default, so each subclass overrides
 * just the behaviour it needs.
 */
package com.sw.assetmgr.contentobserver;

import android.content.Context;
import android.database.ContentObserver;

import com.sw.assetmgr.local.IAssettManagerListener;

public class BaseContentObserver extends ContentObserver implements IContentObserver {
	public Context mContext = null;	
	public IAssettManagerListener mContentObsListener = null;
	
	public BaseContentObserver(Context context) {
		// Passing a null Handler makes the platform call onChange on a binder thread instead of
		// posting it to a looper.
		super(null);

		mContext = context;
	}

	@Override
	public void setContentObserverrListener(IAssettManagerListener l) {
		mContentObsListener = l;
	}	

	@Override
	public void start(long lastSyncTime) {
	
	}	
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
	}
	
	@Override
	public void stop() {
		
	}
}

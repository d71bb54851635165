/*
 * Contract for a media observer: set a listener, start watching from a last sync time, and stop.
 */
package com.sw.assetmgr.contentobserver;

import com.sw.assetmgr.local.IAssettManagerListener;

public interface IContentObserver {
	public void setContentObserverrListener(IAssettManagerListener l);
	public void start(long lastSyncTime);
	public void stop();
}

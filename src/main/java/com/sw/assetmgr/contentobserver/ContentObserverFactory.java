/*
 * Hands out one lazily created observer per type code: a picture observer for CONTENTOBS_PIC and a
 * video observer for CONTENTOBS_VIDEO. Each observer is cached in a static field, so later calls
 * with the same code return the same instance. Any other code returns null.
 */
package com.sw.assetmgr.contentobserver;

import android.content.Context;

public class ContentObserverFactory {
	
	public  final static int CONTENTOBS_PIC = 100;
	public  final static int CONTENTOBS_VIDEO = 101;
	private  final String TAG = "ContentObserverFactory";
	private  static PictureContentObserver mContentObsPic = null;
	private  static VideoContentObserver mContentObsVideo = null;
	public static IContentObserver getInstance(Context context, int observerType) {
		BaseContentObserver observer = null;
		
		switch (observerType) {
		case CONTENTOBS_PIC:
			// Only the context passed on the first call is kept for the cached observer; contexts
			// passed on later calls are ignored.
			if(mContentObsPic==null){
				mContentObsPic = new PictureContentObserver(context);
			}
			observer = mContentObsPic;	
			break;
		case CONTENTOBS_VIDEO:
			if(mContentObsVideo==null){
				mContentObsVideo = new VideoContentObserver(context);
			}
			observer = mContentObsVideo;
			break;			
		default:
			break;
		}

		return observer;
	}
}

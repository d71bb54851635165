/*
 * Video observer that adds nothing to the base class, so its start, stop and onChange do nothing
 * beyond the platform default.
 */
package com.sw.assetmgr.contentobserver;

import android.content.Context;

public class VideoContentObserver extends BaseContentObserver {
	
	public VideoContentObserver(Context context) {
		super(context);
	}

}

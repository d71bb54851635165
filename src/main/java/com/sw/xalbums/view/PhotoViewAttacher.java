package com.sw.xalbums.view;

import android.view.View;

/**
 * Holds the tap callback of PhotoView.
 */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /**
         * A single tap on the photo; x and y are relative to the displayed image (0..1).
         */
        void onPhotoTap(View view, float x, float y);
    }
}

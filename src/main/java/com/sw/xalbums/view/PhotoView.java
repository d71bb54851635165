package com.sw.xalbums.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A page of the photo viewer: the zoom and pan of TouchImageView, plus a double tap that zooms in
 * or back out and a single tap on the photo that goes to the OnPhotoTapListener. While the photo
 * is zoomed or pinched, the pager does not take the drag.
 */
public class PhotoView extends TouchImageView {

    private static final float DOUBLE_TAP_SCALE = 2.5f;
    // above this the photo counts as zoomed (float rounding keeps a zoomed-out photo near 1)
    private static final float ZOOMED_SCALE = 1.01f;

    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
    private GestureDetector mTapDetector;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    mPhotoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(getZoomScale() > ZOOMED_SCALE ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTapDetector.onTouchEvent(event);
        boolean handled = super.onTouchEvent(event);
        getParent().requestDisallowInterceptTouchEvent(getZoomScale() > ZOOMED_SCALE || event.getPointerCount() > 1);
        return handled;
    }
}

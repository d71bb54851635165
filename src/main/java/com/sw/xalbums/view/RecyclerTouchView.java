package com.sw.xalbums.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sw.xalbums.fragment.BigPhotosFragment;

/**
 * The photo grid. It reports its column count and screen mode, and hands every touch to the
 * GestureDetector given by the page (which handles taps on items) before scrolling as usual.
 */
public class RecyclerTouchView extends RecyclerView {

    private GestureDetector mGestureDetector;

    /**
     * 0 full screen, 1 right side (BigPhotosFragment.PHOTO_MODE_*).
     */
    private int mScreenMode = BigPhotosFragment.PHOTO_MODE_FULL_SCREEN;

    public RecyclerTouchView(Context context) {
        super(context);
    }

    public RecyclerTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The span count of the grid's GridLayoutManager.
     */
    public int getColumnCount() {
        return ((GridLayoutManager) getLayoutManager()).getSpanCount();
    }

    public void setScreenMode(int mode) {
        mScreenMode = mode;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those a child consumes; scrolling goes on as
        // usual.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}

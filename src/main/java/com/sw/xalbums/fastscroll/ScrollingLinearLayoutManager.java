package com.sw.xalbums.fastscroll;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * A grid whose smooth scroll to a position takes about duration ms, however far it goes.
 */
public class ScrollingLinearLayoutManager extends GridLayoutManager {

    private final int mDuration;

    public ScrollingLinearLayoutManager(Context context, int spanCount, int duration) {
        super(context, spanCount);
        mDuration = duration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The distance is estimated from the rows between the first visible item and the target,
        // taking the first child's height as the row height.
        View first = getChildAt(0);
        int rowHeight = first != null ? first.getHeight() : 0;
        int rows = Math.abs(position - findFirstVisibleItemPosition()) / getSpanCount() + 1;
        final float distance = Math.max(1, rows * rowHeight);

        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return mDuration / distance;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}

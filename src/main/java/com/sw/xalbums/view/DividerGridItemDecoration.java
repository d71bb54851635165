package com.sw.xalbums.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a thin gap (1dp) to the right of and below every grid cell; the grid's background shows
 * through as the divider.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerSize;

    public DividerGridItemDecoration(Context context) {
        mDividerSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mDividerSize, mDividerSize);
    }
}

package com.sw.xalbums.view.arcmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The floating function menu. Its children come from XML: child 0 is the main button, which opens
 * and closes the menu; children 1..n are the items (pos = index - 1), hidden while the menu is
 * closed. The items stand in a column above the main button, item 0 nearest to it, all centered
 * on it; the menu is as wide as its widest shown child and as tall as the shown children plus an
 * 8dp gap between them.
 */
public class ArcMenu extends ViewGroup implements View.OnClickListener {

    public enum Status {
        OPEN, CLOSE
    }

    public interface OnMenuItemClickListener {
        void onClick(View view, int pos);
    }

    private Status mCurrentStatus = Status.CLOSE;
    private OnMenuItemClickListener mMenuItemClickListener;
    private final int mGap;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setOnClickListener(this);
        for (int i = 1; i < getChildCount(); i++) {
            final int pos = i - 1;
            View item = getChildAt(i);
            item.setVisibility(View.GONE);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closed before the listener runs, so a listener that closes the menu too
                    // finds it closed already.
                    setStatus(Status.CLOSE);
                    if (mMenuItemClickListener != null) {
                        mMenuItemClickListener.onClick(view, pos);
                    }
                }
            });
        }
    }

    public Status getmCurrentStatus() {
        return mCurrentStatus;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    /**
     * Opens a closed menu and closes an open one; the view may be null.
     */
    @Override
    public void onClick(View v) {
        setStatus(mCurrentStatus == Status.OPEN ? Status.CLOSE : Status.OPEN);
    }

    private void setStatus(Status status) {
        mCurrentStatus = status;
        int visibility = (status == Status.OPEN) ? View.VISIBLE : View.GONE;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                width = Math.max(width, child.getMeasuredWidth());
                height += child.getMeasuredHeight() + (i > 0 ? mGap : 0);
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // from the bottom up: the main button, then item 0, item 1, ...
        int centerX = (r - l) / 2;
        int bottom = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                child.layout(centerX - w / 2, bottom - h, centerX - w / 2 + w, bottom);
                bottom -= h + mGap;
            }
        }
    }
}

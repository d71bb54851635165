package com.sw.xalbums.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch and pans with a drag. The image is first fitted into the
 * view (centered); the user's zoom and pan are kept as a separate matrix in view coordinates, so
 * two views of the same size can show the same region with setZoom.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    public interface OnTouchImageViewListener {
        void onMove();
    }

    // fits the drawable into the view
    private final Matrix mBaseMatrix = new Matrix();
    // the user's zoom and pan, applied after mBaseMatrix
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];

    private ScaleGestureDetector mScaleDetector;
    private OnTouchImageViewListener mTouchImageViewListener;
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getZoomScale() * detector.getScaleFactor();
                zoomTo(Math.max(1f, Math.min(scale, MAX_SCALE)), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        mTouchImageViewListener = listener;
    }

    /**
     * Takes over the other view's zoom and pan. It does not call onMove, so two views that mirror
     * each other from onMove do not loop.
     */
    public void setZoom(TouchImageView other) {
        mZoomMatrix.set(other.mZoomMatrix);
        applyMatrix();
    }

    /**
     * The user's zoom factor: 1 is the fitted image.
     */
    protected float getZoomScale() {
        mZoomMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms to the given factor around the point (view coordinates).
     */
    protected void zoomTo(float scale, float focusX, float focusY) {
        float factor = scale / getZoomScale();
        mZoomMatrix.postScale(factor, factor, focusX, focusY);
        fixBounds();
        applyMatrix();
        notifyMove();
    }

    /**
     * Where the image is drawn, in view coordinates; null without a drawable.
     */
    protected RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after a size change and after a drawable of another size is set.
        Drawable d = getDrawable();
        if (d != null) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            fixBounds();
            applyMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);

        // The drag follows the middle of the fingers still down, so a pinch pans as well.
        int action = event.getActionMasked();
        int skipIndex = (action == MotionEvent.ACTION_POINTER_UP) ? event.getActionIndex() : -1;
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;

        if (action == MotionEvent.ACTION_MOVE) {
            mZoomMatrix.postTranslate(x - mLastX, y - mLastY);
            fixBounds();
            applyMatrix();
            notifyMove();
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    /**
     * Keeps the image over the view: centered along an axis where it is smaller than the view,
     * otherwise without a gap at either edge.
     */
    private void fixBounds() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            mZoomMatrix.postTranslate(boundOffset(rect.left, rect.right, getWidth()),
                    boundOffset(rect.top, rect.bottom, getHeight()));
        }
    }

    private static float boundOffset(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private void notifyMove() {
        if (mTouchImageViewListener != null) {
            mTouchImageViewListener.onMove();
        }
    }
}

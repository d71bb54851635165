/*
 * Declares a touch gesture detector that consumes motion events, reports scaling and dragging
 * state, and forwards gestures to a listener.
 */
package com.sw.xalbums.gesture;

import android.view.MotionEvent;

import com.sw.xalbums.listener.OnGestureListener;

public interface CustomGestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}

/*
 * Callback that receives drag offsets, fling start points and velocities, and scale factors with
 * their focus points.
 */
package com.sw.xalbums.listener;

public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}

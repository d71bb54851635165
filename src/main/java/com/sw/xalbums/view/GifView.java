/*
 * Decodes a GIF once into a Movie and redraws it frame by frame. setMovieResource loads the
 * resource and resets the clock, and onMeasure asks for the movie's own size within the parent's
 * limits. onDraw picks the frame from the time since the first draw, then scales, centres and
 * schedules the next draw.
 */
package com.sw.xalbums.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.sw.assetmgr.log.FLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF from a raw resource in a loop, scaled to fit the view and centered.
 */
public class GifView extends View {

    private static final String TAG = "GifView";

    private Movie mMovie;
    private long mMovieStart;

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Movie draws on a software canvas only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int rawResId) {
        InputStream is = getResources().openRawResource(rawResId);
        mMovie = Movie.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            FLog.e(TAG, "setMovieResource close failed", e);
        }
        // Zero marks the clock as unset, so the next onDraw restarts the animation from its first
        // frame.
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // resolveSize takes the movie's pixel size unless the spec is EXACTLY or has a smaller
            // AT_MOST limit.
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                    resolveSize(mMovie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        // Elapsed time wraps around the duration, e.g. 2500 ms into a 1000 ms GIF shows the frame
        // at 500 ms; a duration of 0 always shows time 0.
        mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);

        // E.g. a 100x100 movie in a 300x200 view gets scale 2 and is shifted 50 px right and 0
        // down.
        float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();

        // a GIF with a duration keeps drawing its next frame
        if (duration > 0) {
            postInvalidateOnAnimation();
        }
    }
}

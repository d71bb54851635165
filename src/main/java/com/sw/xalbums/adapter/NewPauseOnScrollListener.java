/*
 * Turns RecyclerView scroll state changes into ImageLoader pause and resume calls. Two flags fixed
 * at construction choose which kinds of movement pause loading.
 */
package com.sw.xalbums.adapter;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses Universal Image Loader while a RecyclerView is dragged (pauseOnScroll) or flung
 * (pauseOnFling), and resumes it when the list comes to rest.
 */
public class NewPauseOnScrollListener extends RecyclerView.OnScrollListener {

    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public NewPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Coming to rest always resumes the loader, even when neither flag paused it.
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll) {
                    // Dragging means the finger is still on the list.
                    imageLoader.pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                // SETTLING covers flings and also smooth scrolls started in code, so both pause
                // the loader when pauseOnFling is set.
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
        }
    }
}

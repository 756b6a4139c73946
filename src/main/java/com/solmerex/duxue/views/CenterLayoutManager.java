/*
 * Smooth-scrolls a RecyclerView so the target item's centre lines up with the list's centre, at an
 * adjustable speed. Each smoothScrollToPosition builds a new scroller that reads scrollSpeed while
 * it runs.
 */
package com.solmerex.duxue.views;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smooth scroll stops with the item in the middle of the list.
 */
public class CenterLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds to scroll one inch; larger is slower.
     */
    private float scrollSpeed = 25f;

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public float getScrollSpeed() {
        return scrollSpeed;
    }

    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // snapPreference is ignored and the result is the box midpoint minus the view
                // midpoint; a box of 0..1000 and a view at 700..900 give 500 - 800 = -300, which
                // moves the item 300 px toward the start.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Converts milliseconds per inch into milliseconds per pixel: 25 at 420 dpi is
                // about 0.06 ms per pixel.
                return scrollSpeed / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}

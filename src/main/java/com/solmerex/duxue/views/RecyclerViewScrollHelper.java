/*
 * Smooth-scrolls a RecyclerView so the target item ends at the start edge (top or left) rather
 * than just inside the visible area.
 */
package com.solmerex.duxue.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewScrollHelper {

    /**
     * 平滑滚动 RecyclerView 到指定位置
     * @param recyclerView 目标 RecyclerView
     * @param position     要滚动到的位置
     */
    public static void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers are skipped, and nothing scrolls. Subclasses of
        // LinearLayoutManager, such as GridLayoutManager, pass this check.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            // 使用自定义 LinearSmoothScroller，使目标项滚动到顶部
            RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            // The layout manager drives the scroll over time, so this returns before the scroll
            // ends.
            linearLayoutManager.startSmoothScroll(smoothScroller);
        }
    }

    /**
     * 自定义 LinearSmoothScroller，实现目标项滚动到顶部
     */
    public static class TopSmoothScroller extends LinearSmoothScroller {

        public TopSmoothScroller(Context context) {
            super(context);
        }

        /**
         * The default preference moves the list only as far as needed to show the item.
         * SNAP_TO_START always lines its start edge up with the list's start edge.
         */
        @Override
        public int getVerticalSnapPreference() {
            // 目标项与 RecyclerView 顶部对齐
            return SNAP_TO_START;
        }

        @Override
        public int getHorizontalSnapPreference() {
            // 目标项与 RecyclerView 左侧对齐
            return SNAP_TO_START;
        }
    }
}

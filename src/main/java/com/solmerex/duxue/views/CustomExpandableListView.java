/*
 * Expandable list whose measured height covers all of its rows instead of the height the parent
 * offers.
 */
package com.solmerex.duxue.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 高度随内容完全展开的可伸缩列表
 */
public class CustomExpandableListView extends ExpandableListView {

    public CustomExpandableListView( Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以 AT_MOST 的最大尺寸测量，使全部条目都能显示
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                (1 << 29) - 1,
                MeasureSpec.AT_MOST
        );
        // The incoming height spec is replaced, so any parent limit is ignored. The width spec
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

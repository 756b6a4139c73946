/*
 * ViewPager whose swipe gestures are off by default and can be switched on with setScanScroll.
 * Page changes made through setCurrentItem work either way.
 */
package com.solmerex.duxue.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    // 是否允许手势滑动
    public boolean scanEnabled = false;

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the check short-circuits before super is called. The pager then never
        // intercepts, and touches stay with its children.
        return scanEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here leaves the touch unconsumed, so the pager does not drag.
        return scanEnabled && super.onTouchEvent(ev);
    }

    public void setScanScroll(boolean b) {
        this.scanEnabled = b;
    }

}

/*
 * Shows a horizontally scrolling row of text tabs with an underline indicator. The tabs come
 * either from setViewPager, which reads the adapter's page titles and listens for page changes, or
 * from setTabData, and both rebuild the row through setTabs. A tap on a new tab calls
 * setCurrentTab: with a pager bound this moves the pager and the selection reaches select through
 * onPageSelected, otherwise it calls select directly. select restyles the tabs, scrolls the chosen
 * tab to the middle and notifies the listener. onPageScrolled only moves the indicator, which
 * onDraw slides between neighbouring tabs.
 */
package com.solmerex.duxue.views.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.main.widget.tab.OnTabSelectListener;
import com.app.main.widget.tab.TabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of tabs: bound to a ViewPager (one tab per page, titled by the adapter's page titles)
 * or given its tabs by setTabData. Tapping a tab makes it current (and shows its page); the
 * current tab is highlighted and underlined, scrolled into view when the tabs are wider than the
 * strip, and reported to the OnTabSelectListener.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int SELECTED_COLOR = Color.parseColor("#2F7BF6");
    private static final int UNSELECTED_COLOR = Color.parseColor("#666666");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    /**
     * Index of the highlighted tab; the click handler compares against it to tell a reselect from
     * a change.
     */
    private int currentTab;
    /**
     * The indicator's tab and its fraction of the way toward the next tab are kept apart from
     * currentTab, so the indicator can follow a drag before a page is selected.
     */
    private int scrollPosition;
    private float scrollOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Fill viewport lets the weighted tabs stretch across the strip when together they are
        // narrower than it; when they are wider they keep their widths and the strip scrolls.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // The indicator is drawn in onDraw, which this scroll view would otherwise skip.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the previous pager so its page changes no longer drive this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        List<CharSequence> titles = new ArrayList<>();
        // Needs a pager that already has an adapter. Titles are read only here, so the row is not
        // rebuilt if the adapter's count changes later.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            titles.add(viewPager.getAdapter().getPageTitle(i));
        }
        setTabs(titles, viewPager.getCurrentItem());
    }

    public void setTabData(List<TabEntity> tabData) {
        List<CharSequence> titles = new ArrayList<>();
        for (TabEntity tab : tabData) {
            titles.add(tab.getTabTitle());
        }
        // Starts at tab 0 through setTabs, which does not call the listener for the first tab.
        setTabs(titles, 0);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * With a pager bound, moving it fires onPageSelected, which does the selecting; without one,
     * select runs here.
     */
    public void setCurrentTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        } else {
            select(position);
        }
    }

    private void setTabs(List<CharSequence> titles, int current) {
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // 15 dp of side padding per tab, for example 45 px at density 3.
            int padding = (int) (15 * density);
            tab.setPadding(padding, 0, padding, 0);
            // A final copy so each click lambda keeps its own index.
            final int position = i;
            tab.setOnClickListener(v -> {
                // A tap on the current tab only reports a reselect: the pager does not move and no
                // restyling happens.
                if (position == currentTab) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                } else {
                    setCurrentTab(position);
                }
            });
            // WRAP_CONTENT with weight 1 gives each tab its text width plus an equal share of any
            // space left over.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Resets the indicator to the new current tab with no offset; nothing scrolls and the
        // listener is not told.
        currentTab = current;
        scrollPosition = current;
        scrollOffset = 0;
        updateTabs();
    }

    private void select(int position) {
        // Worked out before currentTab is overwritten, so the listener only hears about real
        // changes.
        boolean changed = position != currentTab;
        currentTab = position;
        scrollPosition = position;
        scrollOffset = 0;
        updateTabs();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls the tab's centre to the strip's centre: a tab at left 600 and 200 wide in a
            // 400 px strip scrolls to 600 - 100 = 500.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        if (changed && listener != null) {
            listener.onTabSelect(position);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentTab ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setTypeface(i == currentTab ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        // Redraws so the indicator moves to the new tab.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly while the pager is dragged or settles; text colours change only when
        // onPageSelected follows.
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(scrollPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves each edge toward the next tab by the offset: a current tab at 0..100, the next at
        // 100..250 and offset 0.5 give 50..175. The last tab has no next tab, so the offset has no
        // effect there.
        View next = tabsContainer.getChildAt(scrollPosition + 1);
        if (next != null) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        // The bar covers the middle half of that span, 81.25..143.75 in the example, is 2 dp tall
        // and sits on the bottom edge.
        float inset = (right - left) / 4;
        canvas.drawRect(left + inset, getHeight() - 2 * density, right - inset, getHeight(), indicatorPaint);
    }
}

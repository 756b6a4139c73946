package com.app.main.widget.tab;

/**
 * Told when a SlidingTabLayout's current tab changes, or its current tab is tapped again.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}

package com.app.main.widget.tab;

/**
 * One tab of a SlidingTabLayout given by setTabData.
 */
public interface TabEntity {

    String getTabTitle();
}

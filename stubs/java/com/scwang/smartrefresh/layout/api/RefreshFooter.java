// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (1.x is not served): the view shown below the
// content while more is loaded, or when there is nothing more to load.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();

    void setNoMoreData(boolean noMoreData);
}

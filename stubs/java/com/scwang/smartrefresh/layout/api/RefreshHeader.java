// Stand-in for SmartRefreshLayout 1.x's RefreshHeader (1.x is not served): the view shown above the
// content while a refresh runs.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();
}

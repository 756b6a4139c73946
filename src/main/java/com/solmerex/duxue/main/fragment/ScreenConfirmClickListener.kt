/*
 * Applies the chosen screen filter on a debounced click. The current mScreenListBean is saved as
 * JSON in screenJson, the popup is closed, the filter parameters are rebuilt and the list reloads
 * from page 1.
 */
package com.solmerex.duxue.main.fragment

import android.view.View
import android.widget.Checkable
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import com.google.gson.Gson

/**
 * 筛选区 确定
 */
class ScreenConfirmClickListener(private val target: View, private val interval: Long, private val homeFragment: HomeFragment) : View.OnClickListener {

    /**
     * Debounced by interval unless Checkable.
     */
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(nowTime)

            homeFragment.screenJson = Gson().toJson(homeFragment.mScreenListBean)
            homeFragment.popupWindow?.dismiss()
            // buildScreenParams runs before reloadFirstPage, so the reload is started only after
            // the parameters are rebuilt.
            homeFragment.buildScreenParams()
            homeFragment.reloadFirstPage()
            //记录最后一次点击动作的时间
        }
    }
}

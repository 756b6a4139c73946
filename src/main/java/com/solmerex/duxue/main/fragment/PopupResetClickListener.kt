/*
 * Clears the screen filter on a debounced click: screenJson is emptied, the popup is closed,
 * queryParams is set to null and the list reloads from page 1.
 */
package com.solmerex.duxue.main.fragment

import android.view.View
import android.widget.Checkable
import app.argument.getLastClickTime
import app.argument.setLastClickTime

/**
 * 筛选区 重置
 */
class PopupResetClickListener(private val target: View, private val interval: Long, private val homeFragment: HomeFragment) : View.OnClickListener {

    /**
     * Debounced by interval unless Checkable.
     */
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(nowTime)
            homeFragment.screenJson = ""
            homeFragment.popupWindow?.dismiss()

            // Cleared before reloadFirstPage is called, so any read of queryParams during the
            // reload sees null.
            homeFragment.queryParams = null
            homeFragment.reloadFirstPage()
            //记录最后一次点击动作的时间
        }
    }
}

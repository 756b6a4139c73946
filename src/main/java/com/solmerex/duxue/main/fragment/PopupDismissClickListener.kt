/*
 * Closes HomeFragment's popup window on a debounced click, if the popup exists. Clicks within
 * interval ms of the last accepted one are ignored unless the target is Checkable.
 */
package com.solmerex.duxue.main.fragment

import android.view.View
import android.widget.Checkable
import app.argument.getLastClickTime
import app.argument.setLastClickTime

class PopupDismissClickListener(private val target: View, private val interval: Long, private val homeFragment: HomeFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(nowTime)
            homeFragment.popupWindow?.dismiss()
            //记录最后一次点击动作的时间
        }
    }
}

package com.solmerex.duxue.main.fragment

import android.view.View
import android.widget.Checkable
import app.argument.getLastClickTime
import app.argument.setLastClickTime

/**
 * 二级菜单
 */
class SecondaryActionClickListener(private val target: View, private val interval: Long, private val homeFragment: HomeFragment) : View.OnClickListener {

    /**
     * Shows the sort popup unless clicked within interval ms of target's last accepted click;
     * Checkable targets skip the wait.
     */
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(nowTime)
            homeFragment.showSortPopup()
            //记录最后一次点击动作的时间
        }
    }
}

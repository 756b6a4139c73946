/*
 * Opens SearchActivity through HomeFragment on a click, ignoring repeats that come within interval
 * ms of the target's last accepted click. Checkable targets are never held back.
 */
package com.solmerex.duxue.main.fragment

import android.view.View
import android.widget.Checkable
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import com.solmerex.duxue.main.activity.SearchActivity

/**
 * 进入搜索页面
 */
class SearchClickListener(private val target: View, private val interval: Long, private val homeFragment: HomeFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - target.getLastClickTime() > interval || target is Checkable) {
            // Stamped before launching, so a fast second tap is dropped.
            target.setLastClickTime(nowTime)
            homeFragment.launchActivity(SearchActivity::class.java)
            //记录最后一次点击动作的时间
        }
    }
}

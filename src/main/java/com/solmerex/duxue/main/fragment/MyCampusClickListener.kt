package com.solmerex.duxue.main.fragment

import android.view.View
import android.widget.Checkable
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import com.solmerex.duxue.mine.activity.MyCampusActivity

/**
 * 进入我的校区
 */
class MyCampusClickListener(private val target: View, private val interval: Long, private val homeFragment: HomeFragment) : View.OnClickListener {

    /**
     * Opens MyCampusActivity only if over interval ms passed since target's last accepted click,
     * or always for a Checkable target.
     */
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(nowTime)
            homeFragment.launchActivity(MyCampusActivity::class.java)
            //记录最后一次点击动作的时间
        }
    }
}

package com.solmerex.duxue.main.fragment

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import com.solmerex.duxue.main.activity.SelectMajorActivity

/**
 * 点开专业
 */
class SelectMajorClickListener(private val target: View, private val interval: Long, private val homeFragment: HomeFragment) : View.OnClickListener {

    /**
     * Acts only when over interval ms passed since target's last accepted click, or always if
     * target is Checkable.
     */
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(nowTime)
            val bundle = Bundle()
            bundle.putString("major_name", homeFragment.majorName)
            // The result comes back under request code 2001.
            homeFragment.launchActivityForResult(SelectMajorActivity::class.java, bundle, 2001)

            //记录最后一次点击动作的时间
        }
    }
}

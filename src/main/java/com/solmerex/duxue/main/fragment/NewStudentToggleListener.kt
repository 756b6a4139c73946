/*
 * Debounced click handler that flips HomeFragment.filterFlag between 0 and 1, recolours the
 * newStudentTv label to match, then reloads the home list from its first page. The wait is kept
 * per target view: a click counts only if more than interval ms have passed since the last
 * accepted one. Checkable targets skip the wait.
 */
package com.solmerex.duxue.main.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import com.solmerex.duxue.R

/**
 * 切换 新生
 */
class NewStudentToggleListener(private val target: View, private val interval: Long, private val homeFragment: HomeFragment) : View.OnClickListener {

    /**
     * Debounced like the other home listeners.
     */
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(nowTime)
            // A flag of 0 becomes 1 and shows the label in white; any other value goes back to 0
            // and shows it in orange.
            if (homeFragment.filterFlag == 0) {
                homeFragment.filterFlag = 1
                homeFragment.requireView().findViewById<TextView>(R.id.newStudentTv).setTextColor(
                    ContextCompat.getColor(
                        homeFragment.mActivityContext,
                        R.color.white
                    )
                )
            } else {
                homeFragment.filterFlag = 0
                homeFragment.requireView().findViewById<TextView>(R.id.newStudentTv).setTextColor(
                    ContextCompat.getColor(
                        homeFragment.mActivityContext,
                        R.color.orange
                    )
                )
            }
            homeFragment.reloadFirstPage()
            //记录最后一次点击动作的时间
        }
    }
}

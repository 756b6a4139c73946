/*
 * Switches the home list between one major and all majors on a debounced click. queryType is the
 * shared state, and each accepted click flips it. Each flip restyles the isWholeLl toggle and the
 * tvWhole label, sets the tvMajor title and shows or hides the rl1 row and mTopRecyclerView. It
 * then reloads the list from page 1. Clicks within interval ms of the last accepted one are
 * ignored unless the target is Checkable.
 */
package com.solmerex.duxue.main.fragment

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import com.jalvonor.common_lib.widget.MediumBoldTextView
import com.solmerex.duxue.R

/**
 * 切换专业
 */
class WholeMajorToggleListener(private val target: View, private val interval: Long, private val homeFragment: HomeFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - target.getLastClickTime() > interval || target is Checkable) {
            target.setLastClickTime(nowTime)

            // From 0 to 1: the title shows the fixed all-majors text, and rl1 and mTopRecyclerView
            // are hidden.
            if (homeFragment.queryType == 0) {
                homeFragment.queryType = 1
                homeFragment.requireView().findViewById<LinearLayout>(R.id.isWholeLl)
                    .setBackgroundResource(R.drawable.shape_main_bg_0ff_r25)
                homeFragment.requireView().findViewById<TextView>(R.id.tvWhole)
                    .setTextColor(ContextCompat.getColor(homeFragment.mActivityContext, R.color.white))
                homeFragment.requireView().findViewById<MediumBoldTextView>(R.id.tvMajor)
                    .text = "全部专业"
                homeFragment.requireView().findViewById<RelativeLayout>(R.id.rl1).visibility = View.GONE
                homeFragment.requireView().findViewById<RecyclerView>(R.id.mTopRecyclerView).visibility =
                    View.GONE
            } else {
                // Any other value returns to 0: the title shows majorName again, and rl1 and
                // mTopRecyclerView come back.
                homeFragment.queryType = 0
                homeFragment.requireView().findViewById<LinearLayout>(R.id.isWholeLl)
                    .setBackgroundResource(R.drawable.shape_main_bg_f5_r25)
                homeFragment.requireView().findViewById<TextView>(R.id.tvWhole)
                    .setTextColor(ContextCompat.getColor(homeFragment.mActivityContext, R.color.textColor))
                homeFragment.requireView().findViewById<MediumBoldTextView>(R.id.tvMajor)
                    .text = homeFragment.majorName
                homeFragment.requireView().findViewById<RelativeLayout>(R.id.rl1).visibility = View.VISIBLE
                homeFragment.requireView().findViewById<RecyclerView>(R.id.mTopRecyclerView).visibility =
                    View.VISIBLE
            }
            // The list reloads after the views change, in either direction.
            homeFragment.reloadFirstPage()
            //记录最后一次点击动作的时间
        }
    }
}

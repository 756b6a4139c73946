/*
 * Asks CallHelper to show its call confirmation for the student, given the activity's context,
 * userId and mobile, when a tap passes the per-view debounce.
 */
package com.solmerex.duxue.home.activity

import android.view.View
import android.widget.Checkable
import app.argument.lastClickTime
import com.solmerex.duxue.utils.CallHelper

/**
 * 描述：虚拟号呼叫按钮的防重复点击监听
 */
class FictitiousCallClickListener(
    private val targetView: View,
    private val minInterval: Long,
    private val activity: StudentDetailsActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = targetView.lastClickTime
        if (currentTime - lastClickTime > minInterval || targetView is Checkable) {
            targetView.lastClickTime = currentTime
            // mobile is still empty until bindDetails has run once.
            CallHelper.showCallConfirm(activity.hostContext, activity.userId, activity.mobile)
        }
    }
}

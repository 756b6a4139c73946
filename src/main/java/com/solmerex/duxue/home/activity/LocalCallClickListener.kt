/*
 * Shows CallHelper's local call dialog for the student's mobile when a tap passes the per-view
 * debounce; unlike the virtual call listener, it passes no userId.
 */
package com.solmerex.duxue.home.activity

import android.view.View
import android.widget.Checkable
import app.argument.lastClickTime
import com.solmerex.duxue.utils.CallHelper

/**
 * 描述：本机呼叫按钮的防重复点击监听
 */
class LocalCallClickListener(
    private val targetView: View,
    private val minInterval: Long,
    private val activity: StudentDetailsActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = targetView.lastClickTime
        if (currentTime - lastClickTime > minInterval || targetView is Checkable) {
            targetView.lastClickTime = currentTime
            // Reads mobile at tap time, so it reflects the latest bindDetails.
            CallHelper.showLocalCallDialog(activity.hostContext, activity.mobile)
        }
    }
}

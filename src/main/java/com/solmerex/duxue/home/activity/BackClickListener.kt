/*
 * Closes the student details page when the back view is tapped. A tap on a non-Checkable view is
 * ignored if it comes within minInterval milliseconds of the last accepted tap.
 */
package com.solmerex.duxue.home.activity

import android.view.View
import android.widget.Checkable
import app.argument.lastClickTime

/**
 * 描述：返回按钮的防重复点击监听
 */
class BackClickListener(
    private val targetView: View,
    private val minInterval: Long,
    private val activity: StudentDetailsActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = targetView.lastClickTime
        if (currentTime - lastClickTime > minInterval || targetView is Checkable) {
            targetView.lastClickTime = currentTime
            activity.finish()
        }
    }
}

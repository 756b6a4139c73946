/*
 * Opens the visit record page with userId, realName, mobile and, unlike the other listeners,
 * classId, after the per-view tap debounce.
 */
package com.solmerex.duxue.home.activity

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import app.argument.lastClickTime

/**
 * 描述：回访记录入口的防重复点击监听
 */
class VisitRecordClickListener(
    private val targetView: View,
    private val minInterval: Long,
    private val activity: StudentDetailsActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = targetView.lastClickTime
        if (currentTime - lastClickTime > minInterval || targetView is Checkable) {
            targetView.lastClickTime = currentTime
            var bundle = Bundle()
            bundle.putString("user_id", activity.userId)
            bundle.putString("class_id", activity.classId)
            bundle.putString("user_name", activity.realName)
            bundle.putString("user_mobile", activity.mobile)
            // realName holds the placeholder text when the name is blank, so the next page
            // receives that rather than an empty string.
            activity.openActivityWithBundle(VisitRecordActivity::class.java, bundle)
        }
    }
}

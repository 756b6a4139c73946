/*
 * Opens the student portrait page with userId, realName and mobile, after the per-view tap
 * debounce.
 */
package com.solmerex.duxue.home.activity

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import app.argument.lastClickTime

/**
 * 描述：学员画像入口的防重复点击监听
 */
class UserProfileClickListener(
    private val targetView: View,
    private val minInterval: Long,
    private val activity: StudentDetailsActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = targetView.lastClickTime
        // Checkable views skip the interval check; any other view must wait more than minInterval
        // ms since its stored lastClickTime, which is then reset to now.
        if (currentTime - lastClickTime > minInterval || targetView is Checkable) {
            targetView.lastClickTime = currentTime
            var bundle = Bundle()
            bundle.putString("user_id", activity.userId)
            bundle.putString("user_name", activity.realName)
            bundle.putString("user_mobile", activity.mobile)
            activity.openActivityWithBundle(StudentPortraitActivity::class.java, bundle)
        }
    }
}

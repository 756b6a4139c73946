/*
 * Opens the student info page for a result with request code 1, passing only userId, after the
 * per-view tap debounce.
 */
package com.solmerex.duxue.home.activity

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import app.argument.lastClickTime

/**
 * 描述：学员资料入口的防重复点击监听
 */
class InfoClickListener(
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
            // Any result that comes back makes StudentDetailsActivity.onActivityResult reload the
            // details, whatever the request or result code.
            activity.openActivityForResult(StudentInfoActivity::class.java, bundle, 1)
        }
    }
}

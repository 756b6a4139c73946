/*
 * Opens the remark edit dialog prefilled with the current description, once a tap passes the
 * per-view debounce.
 */
package com.solmerex.duxue.home.activity

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import app.argument.lastClickTime
import com.solmerex.duxue.R

/**
 * 描述：学员备注入口的防重复点击监听
 */
class RemarksClickListener(
    private val targetView: View,
    private val minInterval: Long,
    private val activity: StudentDetailsActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = targetView.lastClickTime
        if (currentTime - lastClickTime > minInterval || targetView is Checkable) {
            targetView.lastClickTime = currentTime
            // Falls back to empty when details have not loaded or the description is null.
            val description = activity.studentDetails?.description ?: ""
            // Passed along so the dialog's confirm handler can write the new remark straight into
            // this TextView.
            var tvRemark = activity.findViewById<TextView>(R.id.tvRemarks)
            activity.openEditDialog(
                "学员备注", "请输入学员备注～", description, tvRemark
            )
        }
    }
}

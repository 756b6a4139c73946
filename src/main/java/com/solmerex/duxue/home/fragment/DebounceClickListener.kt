/*
 * Opens the fragment's month picker on click, but skips clicks that come within the given interval
 * of the last one accepted on the target view; that time is kept on the view.
 */
package com.solmerex.duxue.home.fragment

import android.view.View
import android.widget.Checkable

import app.argument.getLastClickTime
import app.argument.setLastClickTime

// 防抖点击监听器，点击后打开时间选择
class DebounceClickListener(
    private val target: View,
    private val interval: Long,
    private val fragment: VisitRecordFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            val currentTime = System.currentTimeMillis()
            val lastTime = target.getLastClickTime()
            // Checkable targets skip the interval check, so every click on them opens the picker.
            if (currentTime - lastTime > interval || target is Checkable) {
                target.setLastClickTime(currentTime)
                showTimePicker()
            }
        }
    }
}

/*
 * Opens the exam record page with the student's id, mobile and a CourseBean built from the loaded
 * details' tikuSchedule, once a tap passes the per-view debounce.
 */
package com.solmerex.duxue.home.activity

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import app.argument.lastClickTime
import com.solmerex.duxue.home.bean.CourseBean

/**
 * 描述：做题记录入口的防重复点击监听
 */
class ExamRecordClickListener(
    private val targetView: View,
    private val minInterval: Long,
    private val activity: StudentDetailsActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = targetView.lastClickTime
        if (currentTime - lastClickTime > minInterval || targetView is Checkable) {
            targetView.lastClickTime = currentTime
            // Stays null when details or tikuSchedule are absent, and the page still opens with a
            // null course_data entry.
            var courseBean: CourseBean? = null
            val tikuSchedule = activity.studentDetails?.tikuSchedule
            if (tikuSchedule != null) {
                // Passes 0 and an empty string where CourseDataClickListener passes courseId and
                // courseName, and fills the last three slots from tikuSchedule's navigationId,
                // navigationName and level.
                courseBean = CourseBean(tikuSchedule.examId, tikuSchedule.productId, 0, tikuSchedule.examName, tikuSchedule.productName, "", tikuSchedule.navigationId, tikuSchedule.navigationName, tikuSchedule.level)
            }
            var bundle = Bundle()
            bundle.putString("user_id", activity.userId)
            bundle.putString("user_mobile", activity.mobile)
            bundle.putSerializable("course_data", courseBean)
            activity.openActivityWithBundle(ExamRecordDataActivity::class.java, bundle)
        }
    }
}

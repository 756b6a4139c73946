/*
 * Opens the course data page with the student's id, mobile and a CourseBean built from the loaded
 * details' courseSchedule, once a tap passes the per-view debounce.
 */
package com.solmerex.duxue.home.activity

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import app.argument.lastClickTime
import com.solmerex.duxue.home.bean.CourseBean

/**
 * 描述：课程数据入口的防重复点击监听
 */
class CourseDataClickListener(
    private val targetView: View,
    private val minInterval: Long,
    private val activity: StudentDetailsActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = targetView.lastClickTime
        if (currentTime - lastClickTime > minInterval || targetView is Checkable) {
            targetView.lastClickTime = currentTime
            // Stays null when details have not loaded or carry no courseSchedule, and the null is
            // still put under course_data.
            var courseBean: CourseBean? = null
            val courses = activity.studentDetails?.courseSchedule
            if (courses != null) {
                // The last three arguments are 0, an empty string and 0, in the slots that
                // ExamRecordClickListener fills from tikuSchedule's navigation fields and level.
                courseBean = CourseBean(courses.examId, courses.productId, courses.courseId, courses.examName, courses.productName, courses.courseName, 0, "", 0)
            }
            var bundle = Bundle()
            bundle.putString("user_id", activity.userId)
            bundle.putString("user_mobile", activity.mobile)
            bundle.putSerializable("course_data", courseBean)
            activity.openActivityWithBundle(CourseDataActivity::class.java, bundle)
        }
    }
}

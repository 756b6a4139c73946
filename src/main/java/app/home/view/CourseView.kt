/*
 * Screen callbacks for a course list and a single course.
 */
package app.home.view

import app.network.BaseView
import com.solmerex.duxue.home.bean.CourseBean
import com.solmerex.duxue.home.bean.CourseDataListBean

interface CourseView : BaseView {
    fun showCourseList(data: CourseDataListBean)
    /**
     * The single course may arrive as null.
     */
    fun showCourse(data: CourseBean?)
}

/*
 * Screen callback for teacher info details, which may be null.
 */
package app.main.view

import app.network.BaseView
import com.solmerex.duxue.main.bean.TeacherInfoBean

interface TeacherInfoView : BaseView {
    fun showTeacherInfoDetails(teacherInfoBean: TeacherInfoBean?)
}

/*
 * Screen callbacks for forms, version info and teacher info, each of which may be null, plus an
 * empty state; all four are abstract.
 */
package app.main.view

import app.network.BaseView
import com.solmerex.duxue.main.bean.FormListBean
import com.solmerex.duxue.main.bean.TeacherInfoBean
import com.solmerex.duxue.main.bean.VersionBean

interface TeacherView : BaseView {
    fun showForms(formListBean: FormListBean?)
    fun showVersion(versionBean: VersionBean?)
    fun showTeacherInfo(info: TeacherInfoBean?)
    fun showEmpty()
}

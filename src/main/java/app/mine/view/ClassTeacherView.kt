/*
 * Screen callbacks for a class-teacher user count, which may be null, class users and loading; all
 * four are abstract.
 */
package app.mine.view

import app.network.BaseView
import com.solmerex.duxue.home.bean.ClassUserBean
import com.solmerex.duxue.mine.bean.ClassTeacherUserCountBean

interface ClassTeacherView : BaseView {
    fun showCount(classTeacherUserCountBean: ClassTeacherUserCountBean?)

    fun showClassUser(classUserBean: ClassUserBean)

    fun showLoading()
    fun hideLoading()

}

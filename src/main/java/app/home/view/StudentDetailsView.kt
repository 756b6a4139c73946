/*
 * Screen callbacks for student details, coded student messages and loading.
 */
package app.home.view

import app.network.BaseView
import com.solmerex.duxue.home.bean.StudentDetailsBean

interface StudentDetailsView : BaseView {
    fun hideLoading()
    fun showLoading() {}
    fun showStudentDetails(studentDetailsBean: StudentDetailsBean)
    /**
     * Takes Any, so implementers must check the type; defaults to nothing.
     */
    fun showData(data: Any) {}
    /**
     * Passes a message together with a code string.
     */
    fun showStudentMessage(msg: String, code: String)
    fun showStudent(studentDetailsBean: StudentDetailsBean)
}

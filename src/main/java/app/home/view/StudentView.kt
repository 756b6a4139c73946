/*
 * Screen callbacks for student info, images, messages, errors and upload failures; all eight have
 * empty default bodies, so implementers override only what they need.
 */
package app.home.view

import app.network.BaseView
import com.solmerex.duxue.home.bean.StudentInfoBean

interface StudentView : BaseView {
    fun showMessage(msg: String) {}
    fun showStudentInfo(studentInfoBean: StudentInfoBean?) {}
    fun showLoading() {}
    fun hideLoading() {}
    fun showData(data: Any) {}
    fun showError(data: String) {}
    fun showImage(imgPath:String) {}
    fun showUploadFailure(msg: String) {}
}

/*
 * Reads and updates one student's details for a StudentDetailsView. buildClassMemberParams and
 * buildStudentUpdateParams produce single-entry maps holding the ParamsEncryptor string for
 * member, class and current-user fields. The first feeds getMemberMenuInfo through
 * loadStudentDetails or refreshStudentDetails, and the second feeds updateMemberInfo through
 * saveStudentRecord. The two detail loads hit the same endpoint but report to different view
 * methods, and only loadStudentDetails passes anything to the view on failure.
 * updateMemberClassIsShowNew sends a caller-supplied map and hides the loading indicator on
 * success.
 */
package app.home.presenter

import android.content.Context
import com.jalvonor.common_lib.common.UserInfoInstance
import app.api.DuxueApi
import app.home.view.StudentDetailsView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.solmerex.duxue.home.bean.StudentDetailsBean

class StudentDetailsPresenter(context: Context, view: StudentDetailsView) : BasePresenter<StudentDetailsView>(context, view) {

    fun buildClassMemberParams(userId: String, classId: String): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["memberId"] = userId
        map["classId"] = classId
        map["roleId"] = UserInfoInstance.instance.userInfo.roleId
        val sign = ParamsEncryptor.encryptParams(map).trim().replace("\n".toRegex(), "")
        val params = java.util.HashMap<String, Any>(2)
        params["params"] = sign
        return params
    }

    /**
     * showLoading is forwarded to BaseObserver as given, and the failure path hands both error.msg
     * and error.code to the view rather than an empty state.
     */
    fun loadStudentDetails(map: HashMap<String, Any>, showLoading: Boolean) {
        RequestHelper.getInstance().executeWithPresenter(this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).getMemberMenuInfo(map),
                object : BaseObserver<StudentDetailsBean>(context, showLoading, true) {
                    override fun onSuccess(data: StudentDetailsBean) {
                        view?.showStudent(data)
                    }

                    override fun onFailure(error: ApiError) {
                        view?.showStudentMessage(error.msg, error.code)
                    }
                })
    }

    fun saveStudentRecord(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).updateMemberInfo(map),
                object : BaseObserver<Any>(context, false, true) {
                    override fun onSuccess(data: Any) {
                        view?.showData(data)
                    }

                    override fun onFailure(error: ApiError) {
                        view?.showLoading()
                    }
                })
    }

    fun buildStudentUpdateParams(id: Int?, userId: String, description: String): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        // A null id is sent as an empty string, since the map cannot store null; a non-null id
        // such as 12 is stored as the Int 12.
        map["id"] = id ?: ""
        map["memberId"] = userId
        map["description"] = description
        map["roleId"] = UserInfoInstance.instance.userInfo.roleId
        // The ?. chain and ?: make a missing member or teacherName yield an empty updaterName
        // instead of a null entry.
        map["updaterName"] = UserInfoInstance.instance.userInfo?.member?.teacherName ?: ""
        val sign = ParamsEncryptor.encryptParams(map).trim().replace("\n".toRegex(), "")
        val params = java.util.HashMap<String, Any>(2)
        params["params"] = sign
        return params
    }

    /**
     * Same request as loadStudentDetails, but success goes to showStudentDetails and failures are
     * dropped without notifying the view.
     */
    fun refreshStudentDetails(map: HashMap<String, Any>, showLoading: Boolean) {
        RequestHelper.getInstance().executeWithPresenter(this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).getMemberMenuInfo(map),
                object : BaseObserver<StudentDetailsBean>(context, showLoading, true) {
                    override fun onSuccess(data: StudentDetailsBean) {
                        view?.showStudentDetails(data)
                    }

                    override fun onFailure(error: ApiError) {}
                })
    }

    /**
     * Sends the map unchanged; BaseObserver gets false for both flags here, unlike the detail
     * loads, which pass true as the third argument.
     */
    fun updateMemberClassIsShowNew(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).updateMemberClassIsShowNew(map),
                object : BaseObserver<Any>(context, false, false) {
                    override fun onSuccess(data: Any) {
                        view?.hideLoading()
                    }

                    override fun onFailure(error: ApiError) {}
                })
    }
}

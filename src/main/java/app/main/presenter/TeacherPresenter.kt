/*
 * Fetches detailed class teacher info for a TeacherInfoView through the getClassTeacherInfo
 * endpoint. The request parameters come from buildUserParams, which encodes the logged-in user's
 * roleId and campusId into one "params" value. A successful result, even a null bean, goes to
 * showTeacherInfoDetails, and a failure leaves the view unchanged.
 */
package app.main.presenter

import android.content.Context
import app.api.DuxueApi
import app.main.view.TeacherInfoView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.jalvonor.common_lib.common.UserInfoInstance
import com.solmerex.duxue.main.bean.TeacherInfoBean

class TeacherPresenter(context: Context, view: TeacherInfoView) : BasePresenter<TeacherInfoView>(context, view) {

    fun getView(): TeacherInfoView? = view

    fun loadTeacherInfo() {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).getClassTeacherInfo(buildUserParams()),
            object : BaseObserver<TeacherInfoBean>(context, false, false) {
                override fun onSuccess(bean: TeacherInfoBean?) {
                    getView()?.showTeacherInfoDetails(bean)
                }

                override fun onFailure(e: ApiError) {
                }
            }
        )
    }

    /**
     * Reads the user info on every call, then encodes it and strips newlines so the encoded value
     * stays on one line.
     */
    fun buildUserParams(): HashMap<String, Any> {
        val params = hashMapOf<String, Any>()
        params["roleId"] = UserInfoInstance.instance.userInfo.roleId
        params["campusId"] = UserInfoInstance.instance.userInfo.campusId
        val paramsStr = ParamsEncryptor.encryptParams(params).trim().replace("\n".toRegex(), "")
        return hashMapOf("params" to paramsStr)
    }
}

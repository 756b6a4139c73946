/*
 * Loads three pieces of data for the main teacher screen: the base form list, class teacher info
 * and the newest version. Each is fetched through a DuxueApi service and RequestHelper and handed
 * to the TeacherView through getView(). Only the teacher info request sends parameters, which
 * buildUserParams derives from the current user's roleId and campusId and encodes into one
 * "params" value. The three loads are independent of each other. A failed form list shows the
 * empty state, while failures of the other two are silently dropped.
 */
package app.main.presenter

import android.content.Context
import app.api.DuxueApi
import app.main.view.TeacherView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.jalvonor.common_lib.common.UserInfoInstance
import com.solmerex.duxue.main.bean.FormListBean
import com.solmerex.duxue.main.bean.TeacherInfoBean
import com.solmerex.duxue.main.bean.VersionBean

class MainPresenter(context: Context, view: TeacherView) : BasePresenter<TeacherView>(context, view) {

    fun getView(): TeacherView? = view

    fun loadFormList() {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).getBaseInfo(),
            object : BaseObserver<FormListBean>(context, false, true) {
                override fun onFailure(e: ApiError) {
                    getView()?.showEmpty()
                }

                // The bean is nullable and passed on unchanged, so showForms must accept null.
                override fun onSuccess(bean: FormListBean?) {
                    getView()?.showForms(bean)
                }
            }
        )
    }

    /**
     * Uses the getClassTeacherRed endpoint and builds its parameters at call time, so the current
     * user's role and campus are read on each call.
     */
    fun loadTeacherInfo() {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).getClassTeacherRed(buildUserParams()),
            object : BaseObserver<TeacherInfoBean>(context, false, false) {
                override fun onSuccess(bean: TeacherInfoBean?) {
                    getView()?.showTeacherInfo(bean)
                }

                override fun onFailure(e: ApiError) {
                }
            }
        )
    }

    /**
     * Encodes roleId and campusId, then trims and removes newlines so the single "params" value
     * has no line breaks.
     */
    fun buildUserParams(): HashMap<String, Any> {
        val params = hashMapOf<String, Any>()
        params["roleId"] = UserInfoInstance.instance.userInfo.roleId
        params["campusId"] = UserInfoInstance.instance.userInfo.campusId
        val paramsStr = ParamsEncryptor.encryptParams(params).trim().replace("\n".toRegex(), "")
        return hashMapOf("params" to paramsStr)
    }

    /**
     * Takes no parameters. A null bean reaches showVersion as is, and errors produce no view
     * change.
     */
    fun loadVersion() {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).getNewVersion(),
            object : BaseObserver<VersionBean>(context, false, false) {
                override fun onSuccess(bean: VersionBean?) {
                    getView()?.showVersion(bean)
                }

                override fun onFailure(e: ApiError) {
                }
            }
        )
    }
}

/*
 * Loads class log counts and pages of class log entries for an InoutView, and builds the encrypted
 * request bodies for them. Both builders put the current campusId and roleId from UserInfoInstance
 * into a map, encrypt it with ParamsEncryptor and return it as a one-entry "params" map.
 * loadInoutClassCount builds its own body, while loadInoutClasses expects one from
 * buildInoutLogParams.
 */
package app.classes.model

import android.content.Context
import app.api.DuxueApi
import app.mine.view.InoutView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.jalvonor.common_lib.common.UserInfoInstance
import com.solmerex.duxue.mine.bean.InoutClassBean
import com.solmerex.duxue.mine.bean.InoutClassCountBean

class InoutClassPresenter(context: Context, view: InoutView?): BasePresenter<InoutView>(context, view) {

    /**
     * Takes no argument because its body depends only on the current campus and role. Both
     * observer flags are false, and the count goes to showInoutCount.
     */
    fun loadInoutClassCount() {
        val params = buildCampusRoleParams()
        RequestHelper.getInstance().executeWithPresenter(this, RetrofitClient.getInstance().createService(DuxueApi::class.java).getInoutClassCount(params), object : BaseObserver<InoutClassCountBean>(context, false, false) {
            override fun onSuccess(data: InoutClassCountBean) {
                view?.showInoutCount(data)
            }

            override fun onFailure(e: ApiError) {
                view?.showLoading()
            }

        })
    }

    /**
     * Loads one page of log entries and passes showLoading on to BaseObserver. Success goes to
     * showInoutClass and failure goes to hideLoading.
     */
    fun loadInoutClasses(map: HashMap<String, Any>, showLoading: Boolean) {
        RequestHelper.getInstance().executeWithPresenter(this, RetrofitClient.getInstance().createService(DuxueApi::class.java).getMyEnterRetreatClassLogList(map), object : BaseObserver<InoutClassBean>(context, showLoading, false) {
            override fun onSuccess(data: InoutClassBean) {
                view?.showInoutClass(data)
            }

            override fun onFailure(e: ApiError) {
                view?.hideLoading()
            }

        })

    }

    fun buildCampusRoleParams(): HashMap<String, Any> {
        var map = HashMap<String, Any>()
        map.put("campusId", UserInfoInstance.instance.userInfo.campusId)
        map.put("roleId", UserInfoInstance.instance.userInfo.roleId)
        val params = ParamsEncryptor.encryptParams(map)
        return HashMap<String, Any>(2).apply {
            put("params", params.trim().replace("\n".toRegex(), ""))
        }
    }

    /**
     * logType is sent exactly as given and pageSize travels as limit. campusId and roleId are read
     * at call time, so a body built before a user change carries the old values.
     */
    fun buildInoutLogParams(page: Int, pageSize: Int, logType: String): HashMap<String, Any> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("limit", pageSize)
        map.put("logType", logType)
        map.put("campusId", UserInfoInstance.instance.userInfo.campusId)
        map.put("roleId", UserInfoInstance.instance.userInfo.roleId)
        val params = ParamsEncryptor.encryptParams(map)
        return HashMap<String, Any>(2).apply {
            put("params", params.trim().replace("\n".toRegex(), ""))
        }
    }
}

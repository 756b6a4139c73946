/*
 * Builds encrypted request maps for a class's return-visit tasks and loads either the paged task
 * list or the task counts into VisitTaskView. In every map, campus and role come from the
 * logged-in user in UserInfoInstance, not from the caller. Callers build a map with one of the
 * builders and pass it to the matching load method. A failed list load hides the loading state,
 * and a failed count load makes the view call initTitles.
 */
package app.classes.model

import android.content.Context
import app.api.DuxueApi
import app.mine.view.VisitTaskView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.jalvonor.common_lib.common.UserInfoInstance
import com.solmerex.duxue.mine.bean.VisitTaskBean
import com.solmerex.duxue.mine.bean.VisitTaskCountBean

class VisitTaskPresenter(context: Context, view: VisitTaskView) : BasePresenter<VisitTaskView>(context, view){
    /**
     * Carries only class, campus and role, with no paging fields.
     */
    fun buildClassParams(classId: String): java.util.HashMap<String, Any?> {
        val map = java.util.HashMap<String, Any?>().apply {
            put("classId", classId)  // 班级id
            put("campusId", UserInfoInstance.instance.userInfo.campusId)  // 当前登录教学点id
            put("roleId", UserInfoInstance.instance.userInfo.roleId)  // 角色id
        }

        // Removes whitespace and newlines from the encrypted text before wrapping it as the single
        // "params" value.
        val params = ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return java.util.HashMap<String, Any?>(2).apply { put("params", params) }
    }

    /**
     * Page and limit are passed through unchanged: page 2 with limit 20 sends exactly 2 and 20,
     * with no range check here.
     */
    fun buildVisitParams(page: Int, limit: Int, classId: String, visitType: String) : java.util.HashMap<String, Any?>{
        val map = java.util.HashMap<String, Any?>().apply {
            put("page", page)  // 当前页
            put("limit", limit)  // 每页笔数
            put("classId", classId)  // 班级id
            put("visitType", visitType)  // 回访类型
            put("campusId", UserInfoInstance.instance.userInfo.campusId)  // 当前登录教学点id
            put("roleId", UserInfoInstance.instance.userInfo.roleId)  // 角色id
        }

        val params = ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return java.util.HashMap<String, Any?>(2).apply { put("params", params) }
    }

    /**
     * The showLoading argument goes straight to BaseObserver, so callers such as refresh or paging
     * can choose whether to show loading.
     */
    fun loadVisitTasks(param: java.util.HashMap<String, Any?>, showLoading: Boolean){
        RequestHelper.getInstance().executeWithPresenter(
                this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).getReturnVisitTask( param),
                object : BaseObserver<VisitTaskBean>(context, showLoading, false) {
                    override fun onSuccess(data: VisitTaskBean) {
                        view?.showVisitTask(data)
                    }

                    override fun onFailure(error: ApiError) {
                        view?.hideLoading()
                    }
                }
        )
    }

    /**
     * On failure the view falls back to initTitles instead of showing count data.
     */
    fun loadVisitTaskCount(param: java.util.HashMap<String, Any?>){
        RequestHelper.getInstance().executeWithPresenter(
                this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).getReturnVisitTaskCount( param),
                object : BaseObserver<VisitTaskCountBean>(context, false, false) {
                    override fun onSuccess(data: VisitTaskCountBean) {
                        view?.showVisitTaskCount(data)
                    }

                    override fun onFailure(error: ApiError) {
                        view?.initTitles()
                    }
                }
        )
    }
}

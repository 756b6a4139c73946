/*
 * Loads classmates, class entry and exit logs, and visit records from DuxueApi, and routes each
 * result to a matching ClassView method. Each load method takes a request map that is already
 * built. The three build methods make such maps from search text, fixed paging, and the current
 * user's campusId and roleId, which they encrypt and wrap under the single key "params". Every
 * load creates a fresh DuxueApi service and passes this presenter to
 * RequestHelper.executeWithPresenter. Its observer calls the view on success only when the view is
 * non-null.
 */
package app.home.presenter

import android.content.Context
import app.api.DuxueApi
import app.home.view.ClassView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.jalvonor.common_lib.common.UserInfoInstance
import com.solmerex.duxue.home.bean.ClassUserBean
import com.solmerex.duxue.mine.bean.InoutClassBean
import com.solmerex.duxue.mine.bean.VisitRecordBean

/**
 * 同班同学
 */
class ClassUserPresenter(context: Context, view: ClassView) :
    BasePresenter<ClassView>(context, view) {

    /**
     * The result goes to showClassUser. The loading flag is fixed to true here rather than taken
     * from the caller.
     */
    fun loadClassUsers(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).getClassTeacherUser(map),
            object : BaseObserver<ClassUserBean>(context, true, true) {
                override fun onFailure(error: ApiError) {
                    view?.showLoading()
                }

                override fun onSuccess(data: ClassUserBean) {
                    view?.showClassUser(data)
                }
            }
        )
    }

    fun loadInoutClasses(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).getMyEnterRetreatClassLogList(map),
            object : BaseObserver<InoutClassBean>(context, true, true) {
                // On failure the view is only told to hide its loading state.
                override fun onFailure(error: ApiError) {
                    view?.hideLoading()
                }

                override fun onSuccess(data: InoutClassBean) {
                    view?.showInoutClass(data)
                }
            }
        )
    }

    /**
     * Example: message "Li" yields page 1, limit 1000, userName "Li", and the campusId and roleId
     * read from UserInfoInstance at call time. The fixed limit asks for up to 1000 matches on one
     * page.
     */
    fun buildSearchUserParams(message: String): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["page"] = 1
        map["limit"] = 1000
        map["userName"] = message
        map["campusId"] = UserInfoInstance.instance.userInfo.campusId
        map["roleId"] =
            UserInfoInstance.instance.userInfo.roleId

        val params = ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return hashMapOf<String, Any>(
            "params" to params,
        )
    }

    /**
     * Uses the same fields as buildSearchUserParams, except that the search text goes under the
     * key "message" instead of "userName".
     */
    fun buildSearchMessageParams(message: String): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["page"] = 1
        map["limit"] = 1000
        map["message"] = message
        map["campusId"] = UserInfoInstance.instance.userInfo.campusId
        map["roleId"] =
            UserInfoInstance.instance.userInfo.roleId

        val params = ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return hashMapOf<String, Any>(
            "params" to params,
        )
    }

    /**
     * Builds exactly the same map as buildSearchUserParams, with the text under "userName".
     */
    fun buildSearchVisitParams(message: String): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["page"] = 1
        map["limit"] = 1000
        map["userName"] = message
        map["campusId"] = UserInfoInstance.instance.userInfo.campusId
        map["roleId"] =
            UserInfoInstance.instance.userInfo.roleId

        val params = ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return hashMapOf<String, Any>(
            "params" to params,
        )
    }

    fun loadVisitRecords(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).getMyVisitRecordList(map),
            object : BaseObserver<VisitRecordBean>(context, true, true) {
                // A failed visit-record request switches the view to its empty state rather than
                // hiding a loader.
                override fun onFailure(error: ApiError) {
                    view?.showEmpty()
                }

                override fun onSuccess(data: VisitRecordBean) {
                    view?.showVisitRecord(data)
                }
            }
        )
    }

}

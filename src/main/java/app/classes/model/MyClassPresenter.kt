/*
 * Loads the current user's class list for a MyClassView and sends an isShowNew update for a class,
 * and builds the encrypted bodies for both calls. The builders add roleId and campusId from
 * UserInfoInstance to the query fields, encrypt the map with ParamsEncryptor and return it as a
 * single "params" entry. That entry is what the load and update calls expect.
 */
package app.classes.model

import android.content.Context
import app.api.DuxueApi
import app.mine.view.MyClassView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.jalvonor.common_lib.common.UserInfoInstance
import com.solmerex.duxue.main.bean.MyClassBean

class MyClassPresenter(context: Context, view: MyClassView?): BasePresenter<MyClassView>(context, view) {

    /**
     * On failure the view is told to show its empty state rather than only hiding loading.
     */
    fun loadMyClasses(map: HashMap<String, Any>, showLoading: Boolean) {
        RequestHelper.getInstance().executeWithPresenter(this, RetrofitClient.getInstance().createService(DuxueApi::class.java).getMyClass(map), object : BaseObserver<MyClassBean>(context, showLoading, true) {
            override fun onSuccess(data: MyClassBean) {
                view?.showMyClass(data)
            }

            override fun onFailure(e: ApiError) {
                view?.showEmpty()
            }

        })
    }

    /**
     * Both the update response and any failure are ignored, so the caller gets no signal of the
     * outcome.
     */
    fun updateClassIsShowNew(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(this, RetrofitClient.getInstance().createService(DuxueApi::class.java).updateClassIsShowNew(map), object : BaseObserver<Any>(context, false, false) {
            override fun onSuccess(data: Any) {

            }

            override fun onFailure(e: ApiError) {

            }
        })
    }

    /**
     * classId is an Int here, unlike the String classId taken by ClassUserPresenter's builders.
     */
    fun buildClassParams(classId: Int): HashMap<String, Any> {
        var map = HashMap<String, Any>()
        map.put("classId", classId)
        map.put("roleId", UserInfoInstance.instance.userInfo.roleId)
        map.put("campusId", UserInfoInstance.instance.userInfo.campusId)
        // The result is trimmed and stripped of every newline so the encrypted value stays on one
        // line.
        val params = ParamsEncryptor.encryptParams(map)
        return HashMap<String, Any>(2).apply {
            put("params", params.trim().replace("\n".toRegex(), ""))
        }
    }

    /**
     * pageSize is sent under the key limit. For example, page 2 with pageSize 10 gives page 2 and
     * limit 10.
     */
    fun buildPageParams(page: Int, pageSize: Int): HashMap<String, Any> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("limit", pageSize)
        map.put("roleId", UserInfoInstance.instance.userInfo.roleId)
        map.put("campusId", UserInfoInstance.instance.userInfo.campusId)
        val params = ParamsEncryptor.encryptParams(map)
        return HashMap<String, Any>(2).apply {
            put("params", params.trim().replace("\n".toRegex(), ""))
        }
    }
}

/*
 * Fetches class user lists and a teacher user count for a ClassTeacherView, and builds the request
 * bodies those calls take. Each build method gathers query fields plus the current campusId and
 * roleId from UserInfoInstance. It passes that map through ParamsEncryptor.encryptParams and wraps
 * the result as the only "params" entry. Callers build a body first and then hand it to a load
 * method. Each load method runs a DuxueApi call through RequestHelper, tied to this presenter, and
 * forwards the result or the failure to the view, which may be null.
 */
package app.classes.model

import android.content.Context
import app.api.DuxueApi
import app.mine.view.ClassTeacherView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import app.util.StringUtils
import com.jalvonor.common_lib.common.UserInfoInstance
import com.solmerex.duxue.home.bean.ClassUserBean
import com.solmerex.duxue.mine.bean.ClassTeacherUserCountBean

class ClassUserPresenter(context: Context, view: ClassTeacherView?): BasePresenter<ClassTeacherView>(context, view) {

    /**
     * Requests the class teacher user list and forwards the showLoading argument to BaseObserver.
     * Success hands the ClassUserBean to showClassUser, and failure only calls hideLoading.
     */
    fun loadClassUsers(map: HashMap<String, Any>, showLoading: Boolean) {
        RequestHelper.getInstance().executeWithPresenter(this, RetrofitClient.getInstance().createService(DuxueApi::class.java).getClassTeacherUser(map), object : BaseObserver<ClassUserBean>(context, showLoading, true) {
            override fun onSuccess(data: ClassUserBean) {
                view?.showClassUser(data)
            }

            override fun onFailure(e: ApiError) {
                view?.hideLoading()
            }

        })
    }

    /**
     * Same flow as loadClassUsers but calls getMyClassTeacherUser, so both endpoints feed the same
     * showClassUser callback and the view cannot tell which one answered.
     */
    fun loadMyClassUsers(map: HashMap<String, Any>, showLoading: Boolean) {
        RequestHelper.getInstance().executeWithPresenter(this, RetrofitClient.getInstance().createService(DuxueApi::class.java).getMyClassTeacherUser(map), object : BaseObserver<ClassUserBean>(context, showLoading, true) {
            override fun onSuccess(data: ClassUserBean) {
                view?.showClassUser(data)
            }

            override fun onFailure(e: ApiError) {
                view?.hideLoading()
            }

        })
    }

    /**
     * Count request with both BaseObserver flags set to false; the result goes to showCount.
     */
    fun loadClassTeacherCount(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(this, RetrofitClient.getInstance().createService(DuxueApi::class.java).getClassTeacherUserCount(map), object : BaseObserver<ClassTeacherUserCountBean>(context, false, false) {
            override fun onSuccess(data: ClassTeacherUserCountBean) {
                view?.showCount(data)
            }

            override fun onFailure(e: ApiError) {
                view?.showLoading()
            }

        })
    }

    /**
     * classId is added only when StringUtils.isNotBlank accepts it, while the other fields are
     * always added. For example, classId "" with isShowNew 1 sends only isShowNew, campusId and
     * roleId.
     */
    fun buildClassIdParams(classId: String, isShowNew: Int): HashMap<String, Any> {
        var map: HashMap<String, Any> = HashMap<String, Any>()
        if (StringUtils.isNotBlank(classId)) {
            map.put("classId", classId)
        }
        map.put("isShowNew", isShowNew)
        map.put("campusId", UserInfoInstance.instance.userInfo.campusId)
        map.put("roleId", UserInfoInstance.instance.userInfo.roleId)
        // The encrypted string is trimmed and every newline is removed, so it becomes a single
        // line before it is stored as the only entry of the returned map.
        val params = ParamsEncryptor.encryptParams(map)
        return HashMap<String, Any>(2).apply {
            put("params", params.trim().replace("\n".toRegex(), ""))
        }
    }

    /**
     * Unlike buildClassIdParams, this adds classId without any blank check, and pageSize travels
     * under the key limit.
     */
    fun buildClassUserParams(page: Int, pageSize: Int, classId: String, isShowNew: Int, isMainCampusTrustee: Int): HashMap<String, Any> {
        var map: HashMap<String, Any> = HashMap<String, Any>()
        map.put("page", page)
        map.put("limit", pageSize)
        map.put("classId", classId)
        map.put("isShowNew", isShowNew)
        map.put("isMainCampusTrustee", isMainCampusTrustee)
        map.put("campusId", UserInfoInstance.instance.userInfo.campusId)
        map.put("roleId", UserInfoInstance.instance.userInfo.roleId)
        val params = ParamsEncryptor.encryptParams(map)
        return HashMap<String, Any>(2).apply {
            put("params", params.trim().replace("\n".toRegex(), ""))
        }
    }

    /**
     * Paged variant with no classId key. For example, page 1 with pageSize 20 sends page 1 and
     * limit 20, plus the current roleId and campusId.
     */
    fun buildUserPageParams(page: Int, pageSize: Int, isShowNew: Int, isMainCampusTrustee: Int): HashMap<String, Any> {

        var map: HashMap<String, Any> = HashMap<String, Any>()
        map.put("page", page)
        map.put("limit", pageSize)
        map.put("isShowNew", isShowNew)
        map.put("isMainCampusTrustee", isMainCampusTrustee)
        map.put("roleId", UserInfoInstance.instance.userInfo.roleId)
        map.put("campusId", UserInfoInstance.instance.userInfo.campusId)
        val params = ParamsEncryptor.encryptParams(map)
        return HashMap<String, Any>(2).apply {
            put("params", params.trim().replace("\n".toRegex(), ""))
        }
    }
}

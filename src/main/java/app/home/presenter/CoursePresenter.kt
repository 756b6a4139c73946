/*
 * Requests a user's default product and a course's detail list from DuxueApi and passes each
 * result to a CourseView. Two build methods turn ids into the single-entry "params" map that the
 * load methods send. Each encrypts a plain map, then trims the result and strips newlines. Both
 * load methods call the view only on success.
 */
package app.home.presenter

import android.content.Context
import app.api.DuxueApi
import app.home.view.CourseView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.jalvonor.common_lib.common.UserInfoInstance
import com.solmerex.duxue.home.bean.CourseBean
import com.solmerex.duxue.home.bean.CourseDataListBean

class CoursePresenter(context: Context, view: CourseView) :
    BasePresenter<CourseView>(context, view) {

    fun loadCourse(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).selectDefaultProduct(
                map
            ),
            object : BaseObserver<CourseBean>(context, true, false) {
                // Errors are ignored here, and the view receives no call.
                override fun onFailure(error: ApiError) {
                }

                override fun onSuccess(data: CourseBean) {
                    view?.showCourse(data)
                }
            }
        )
    }

    fun loadCourseDataList(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).selectCourseDetail(map),
            object : BaseObserver<CourseDataListBean>(context, true, true) {
                override fun onFailure(error: ApiError) {
                }

                override fun onSuccess(data: CourseDataListBean) {
                    view?.showCourseList(data)
                }
            }
        )
    }

    /**
     * campusId and roleId come from the shared UserInfoInstance at call time, so the map reflects
     * whichever user info is loaded then.
     */
    fun buildUserParams(userId: String): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["userId"] = userId
        map["campusId"] = UserInfoInstance.instance.userInfo.campusId
        map["roleId"] =
            UserInfoInstance.instance.userInfo.roleId

        // Trimming and removing newlines keep the encrypted value on one line before it is
        // wrapped.
        val params =
            ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return hashMapOf<String, Any>(
            "params" to params,
        )
    }

    /**
     * userId is sent under the key "memberId". For example, ("u1", 3, 7, 12) encrypts memberId
     * "u1", majorId 3, productId 7 and courseId 12.
     */
    fun buildCourseParams(
        userId: String,
        majorId: Int,
        productId: Int,
        courseId: Int
    ): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["memberId"] = userId
        map["majorId"] = majorId
        map["productId"] = productId
        map["courseId"] = courseId

        val params = ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return hashMapOf<String, Any>(
            "params" to params,
        )
    }

}

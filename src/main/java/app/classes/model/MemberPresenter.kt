/*
 * Loads the campuses available to the logged-in member and submits the member's chosen campus.
 * Each call sends its arguments through ParamsEncryptor as one "params" entry and reports back
 * through CampusView. To switch campus, a caller builds a map with buildUpdateParams and passes it
 * to updateMember; on success the view receives a LoginBean. Current-user details come from
 * UserInfoInstance whenever the caller leaves them out.
 */
package app.classes.model

import android.content.Context
import app.api.DuxueApi
import app.mine.view.CampusView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.jalvonor.common_lib.common.LoginBean
import com.jalvonor.common_lib.common.UserInfoInstance
import com.solmerex.duxue.main.bean.CampusBean

class MemberPresenter(context: Context, view: CampusView) : BasePresenter<CampusView>(context, view){
    /**
     * Asks selectMyCampus for the current user's campuses and sends them to the view, or shows the
     * empty state if the request fails.
     */
    fun loadCampusList() {
        // The request is keyed on the logged-in user's mobile and role, so it depends on
        // UserInfoInstance already holding a user.
        val param = buildLoginParams()

        RequestHelper.getInstance().executeWithPresenter(
                this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).selectMyCampus(param), object : BaseObserver<List<CampusBean>>(context, true, true) {
            override fun onSuccess(data: List<CampusBean>) {
                view?.showCampus(data)
            }

            override fun onFailure(error: ApiError) {
                view?.showEmpty()
            }
        }
        )
    }


    /**
     * The plain map is encrypted by ParamsEncryptor and sent as one "params" entry; every builder
     * here follows this pattern.
     */
    fun buildLoginParams(): java.util.HashMap<String, Any?> {
        val map = java.util.HashMap<String, Any?>().apply {
            // A null teacher mobile is sent as an empty string rather than left out.
            put("mobile", UserInfoInstance.instance.userInfo.member.teacherMobile ?: "")  // 手机号
            put("roleId", UserInfoInstance.instance.userInfo.roleId)  // 角色id
        }

        // Strips surrounding whitespace and every newline from the encrypted text, so the single
        // value holds no line breaks.
        val params = ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return java.util.HashMap<String, Any?>(2).apply { put("params", params) }
    }

    /**
     * Expects the map returned by buildUpdateParams; on failure it only hides the loading state.
     */
    fun updateMember(param: java.util.HashMap<String, Any?>){
        RequestHelper.getInstance().executeWithPresenter(
                this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).updateChooseCampus(param), object : BaseObserver<LoginBean>(context, true, true) {
            override fun onSuccess(data: LoginBean) {
                view?.showLogin(data)
            }

            override fun onFailure(error: ApiError) {
                view?.hideLoading()
            }
        }
        )
    }

    /**
     * Null arguments fall back as follows: memberId to the user's memberId, memberName to the
     * teacher name and then to "", mobile to the teacher mobile (which can still be null), and
     * roleId and campusName to "". For example, (null, "A", null, null, 5, "East") sends the
     * stored memberId, "A", the stored mobile, roleId "", campusId 5 and "East".
     */
    fun buildUpdateParams(memberId: String?, memberName: String?, roleId: String?,
                          mobile: String?, campusId: Int, campusName: String?) : java.util.HashMap<String, Any?>{
        val map = java.util.HashMap<String, Any?>().apply {
            put("memberId", memberId ?: UserInfoInstance.instance.userInfo.memberId)  // 成员id
            put("memberName", memberName ?: UserInfoInstance.instance.userInfo.member.teacherName ?: "")  // 成员姓名
            put("mobile", mobile ?: UserInfoInstance.instance.userInfo.member.teacherMobile)  // 手机号
            // Unlike buildLoginParams, a missing roleId is not taken from the stored user.
            put("roleId", roleId ?: "")  // 角色id
            put("campusId", campusId)  // 教学点id
            put("campusName", campusName ?: "")  // 教学点名字
        }

        val params = ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return java.util.HashMap<String, Any?>(2).apply { put("params", params) }
    }
}

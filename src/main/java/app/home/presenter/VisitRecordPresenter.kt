/*
 * Builds encoded request maps and runs the visit-record network calls for a VisitRecordView. Each
 * of the three builder methods collects its own fields and adds campusId and roleId from the
 * logged-in user in UserInfoInstance. It then runs the map through ParamsEncryptor and returns one
 * map holding only the resulting string under the key "params". The load and submit methods take
 * such a map and call a DuxueApi service created by RetrofitClient. RequestHelper runs that call
 * with this presenter, and the BaseObserver callbacks forward results to the view through
 * getView(). A caller therefore builds a map first and then passes it to the matching load or
 * submit method.
 */
package app.home.presenter

import android.content.Context
import app.api.DuxueApi
import app.home.view.VisitRecordView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import app.util.StringUtils
import com.jalvonor.common_lib.common.UserInfoInstance
import com.solmerex.duxue.mine.bean.VisitRecordBean
import com.solmerex.duxue.mine.bean.VisitRecordListBean

class VisitRecordPresenter(context: Context, view: VisitRecordView) : BasePresenter<VisitRecordView>(context, view) {

    /**
     * Returns the view as nullable, so every callback below uses ?. and skips the view update when
     * this returns null.
     */
    fun getView(): VisitRecordView? = view

    /**
     * Gathers the fields of one visit record. A null classId is sent as an empty string, and
     * visitStatus stays an Int while the status texts are passed through as given.
     */
    fun buildSaveParams(
        userId: String,
        classId: String?,
        userName: String,
        visitStatus: Int,
        studyStatus: String,
        requirement: String,
        feedback: String,
        studyStatusNum: String,
        nextTime: String
    ): HashMap<String, Any> {
        val params = hashMapOf<String, Any>()
        params["userId"] = userId
        params["classId"] = classId ?: ""
        params["userName"] = userName
        // Any null along userInfo, member or teacherName falls back to "", so the key is always
        // present.
        params["teacherName"] = UserInfoInstance.instance.userInfo?.member?.teacherName ?: ""
        params["campusId"] = UserInfoInstance.instance.userInfo.campusId
        params["roleId"] = UserInfoInstance.instance.userInfo.roleId
        params["visitStatus"] = visitStatus
        params["studyStatus"] = studyStatus
        params["requirement"] = requirement
        params["feedback"] = feedback
        params["studyStatusNum"] = studyStatusNum
        params["nextTime"] = nextTime
        // ParamsEncryptor output can contain line breaks; trimming and stripping every newline
        // keeps the encoded payload a single unbroken value for the request.
        val paramsStr = ParamsEncryptor.encryptParams(params).trim().replace("\n".toRegex(), "")
        // The plain fields are not in the returned map; only the single encoded string travels as
        // the request parameter.
        return hashMapOf("params" to paramsStr)
    }

    /**
     * Fetches one VisitRecordBean through getMyVisitRecordList. isShow is forwarded as the
     * observer's second argument, and failure only hides loading without showing an empty state.
     */
    fun loadVisitRecords(map: HashMap<String, Any>, isShow: Boolean) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).getMyVisitRecordList(map),
            object : BaseObserver<VisitRecordBean>(context, isShow, false) {
                override fun onFailure(e: ApiError) {
                    getView()?.hideLoading()
                }

                override fun onSuccess(data: VisitRecordBean) {
                    getView()?.showVisitRecord(data)
                }
            }
        )
    }

    /**
     * The page size goes under the key "limit", not "pageSize". newTime is always set, even when
     * visitDate is empty.
     */
    fun buildListParams(page: Int, pageSize: Int, visitStatus: String, visitDate: String): HashMap<String, Any> {
        val params = hashMapOf<String, Any>()
        params["page"] = page
        params["limit"] = pageSize
        // A blank filter is left out of the map entirely rather than sent as empty. For example,
        // visitStatus "  " adds no key, while "1" adds visitStatus=1.
        if (StringUtils.isNotBlank(visitStatus)) {
            params["visitStatus"] = visitStatus
        }
        params["newTime"] = visitDate
        params["campusId"] = UserInfoInstance.instance.userInfo.campusId
        params["roleId"] = UserInfoInstance.instance.userInfo.roleId
        val paramsStr = ParamsEncryptor.encryptParams(params).trim().replace("\n".toRegex(), "")
        return hashMapOf("params" to paramsStr)
    }

    /**
     * Mirrors buildListParams but targets one user by userId and has no paging keys, so the same
     * blank-status rule applies.
     */
    fun buildVisitParams(userId: String, visitStatus: String, visitDate: String): HashMap<String, Any> {
        val params = hashMapOf<String, Any>()
        params["userId"] = userId
        if (StringUtils.isNotBlank(visitStatus)) {
            params["visitStatus"] = visitStatus
        }
        params["newTime"] = visitDate
        params["campusId"] = UserInfoInstance.instance.userInfo.campusId
        params["roleId"] = UserInfoInstance.instance.userInfo.roleId
        val paramsStr = ParamsEncryptor.encryptParams(params).trim().replace("\n".toRegex(), "")
        return hashMapOf("params" to paramsStr)
    }

    /**
     * Fetches a list through getRecordList and passes isRefresh as the observer's second argument.
     * Unlike loadVisitRecords, it passes true as the third argument.
     */
    fun loadVisitRecordList(map: HashMap<String, Any>, isRefresh: Boolean) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).getRecordList(map),
            object : BaseObserver<List<VisitRecordListBean>>(context, isRefresh, true) {
                override fun onFailure(e: ApiError) {
                    // Clears the list display before the loading indicator is dismissed, so a
                    // failed load ends in the empty state.
                    getView()?.showEmpty()
                    // ends the pull-to-refresh spinner
                    getView()?.hideLoading()
                }

                override fun onSuccess(data: List<VisitRecordListBean>) {
                    getView()?.showVisitRecords(data)
                }
            }
        )
    }

    /**
     * Posts the map to addVisitRecord. The response is typed Any and never read, so only success
     * or failure matters.
     */
    fun submitVisitRecord(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).addVisitRecord(map),
            object : BaseObserver<Any>(context, true, true) {
                override fun onFailure(e: ApiError) {
                    getView()?.showLoading()
                }

                override fun onSuccess(data: Any) {
                    // On success the view is told the save is done; no record data is returned to
                    // it.
                    getView()?.showRefreshDone()
                }
            }
        )
    }
}

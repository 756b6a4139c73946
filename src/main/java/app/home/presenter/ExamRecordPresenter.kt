/*
 * Fetches chapter types, paged exam records and the default product from DuxueApi, and forwards
 * each result to a ChapterView. Two methods fetch chapter types from the same listChapterTypes
 * endpoint and differ only in which view method receives the list. Three build methods create
 * request maps by encrypting a plain map and wrapping it under the single key "params". loadCourse
 * and buildUserParams repeat CoursePresenter's versions for this view.
 */
package app.home.presenter

import android.content.Context
import app.api.DuxueApi
import app.home.view.ChapterView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.jalvonor.common_lib.common.UserInfoInstance
import com.solmerex.duxue.home.bean.ChapterTypeBean
import com.solmerex.duxue.home.bean.CourseBean
import com.solmerex.duxue.home.bean.ExamRecordBean

/**
 * 考试
 */
class ExamRecordPresenter(context: Context, view: ChapterView) :
    BasePresenter<ChapterView>(context, view) {

    /**
     * Passes false where loadExamRecords passes its showLoading argument, and errors produce no
     * view call.
     */
    fun loadChapterTypes(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).listChapterTypes(
                map
            ),
            object : BaseObserver<List<ChapterTypeBean>>(context, false, false) {
                override fun onFailure(error: ApiError) {
                }

                override fun onSuccess(data: List<ChapterTypeBean>) {
                    view?.showChapterTypes(data)
                }
            }
        )
    }

    /**
     * On failure the view only hides loading. No records or empty state are pushed.
     */
    fun loadExamRecords(map: HashMap<String, Any>, showLoading: Boolean) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).listChapterRecord(map),
            object : BaseObserver<ExamRecordBean>(context, showLoading, true) {
                override fun onFailure(error: ApiError) {
                    view?.hideLoading()
                }

                override fun onSuccess(data: ExamRecordBean) {
                    view?.showExamRecord(data)
                }
            }
        )
    }

    /**
     * Uses the same request and observer settings as loadChapterTypes, but the list goes to
     * showChapters instead of showChapterTypes.
     */
    fun loadChapterTypesForNav(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).listChapterTypes(
                map
            ),
            object : BaseObserver<List<ChapterTypeBean>>(context, false, false) {
                override fun onFailure(error: ApiError) {
                }

                override fun onSuccess(data: List<ChapterTypeBean>) {
                    view?.showChapters(data)
                }
            }
        )
    }

    /**
     * Example: page 1, limit 10, categoryId 5, productId 7, navigationId 2, memberId "u1" and
     * level 1 become seven entries of one plain map. All of them are encrypted together into the
     * "params" value, and none are checked first.
     */
    fun buildExamRecordParams(
        page: Int,
        limit: Int,
        categoryId: Int,
        productId: Int,
        navigationId: Int,
        memberId: String,
        level: Int
    ): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["page"] = page
        map["limit"] = limit
        map["categoryId"] = categoryId
        map["productId"] = productId
        map["navigationId"] = navigationId
        map["memberId"] = memberId
        map["level"] = level

        val params = ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return hashMapOf<String, Any>(
            "params" to params,
        )
    }

    /**
     * userId is stored as memberId, the same key that buildExamRecordParams uses.
     */
    fun buildCategoryParams(userId: String, categoryId: Int, productId: Int): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["memberId"] = userId
        map["categoryId"] = categoryId
        map["productId"] = productId

        val params = ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return hashMapOf<String, Any>(
            "params" to params,
        )
    }

    /**
     * Unlike the other builders here, this one keeps the key "userId". It adds campusId and roleId
     * from UserInfoInstance at call time.
     */
    fun buildUserParams(userId: String): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["userId"] = userId
        map["campusId"] = UserInfoInstance.instance.userInfo.campusId
        map["roleId"] =
            UserInfoInstance.instance.userInfo.roleId

        val params =
            ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return hashMapOf<String, Any>(
            "params" to params,
        )
    }

    /**
     * The default-product result goes to showCourse. On failure the view gets no call.
     */
    fun loadCourse(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).selectDefaultProduct(
                map
            ),
            object : BaseObserver<CourseBean>(context, true, false) {
                override fun onFailure(error: ApiError) {
                }

                override fun onSuccess(data: CourseBean) {
                    view?.showCourse(data)
                }
            }
        )
    }

}

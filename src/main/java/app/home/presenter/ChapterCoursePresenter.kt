/*
 * Loads chapter types and course lists for a ChapterCourseView from DuxueApi. Each load takes a
 * map already built by buildProductParams or buildCategoryParams. Those builders put the raw
 * fields into a temporary map, pass it through ParamsEncryptor.encryptParams, strip outer
 * whitespace and all newlines, and return a new map whose only entry is "params". Results go to
 * showChapterTypes or showCourses, and any ApiError sends the view to showEmpty. The view is
 * accessed with a safe call, so a result that arrives when no view is attached is dropped.
 */
package app.home.presenter

import android.content.Context
import app.api.DuxueApi
import app.home.view.ChapterCourseView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.solmerex.duxue.home.bean.ChapterTypeBean
import com.solmerex.duxue.home.bean.CourseBean

class ChapterCoursePresenter(context: Context, view: ChapterCourseView) : BasePresenter<ChapterCourseView>(context, view) {

    fun loadChapterTypes(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).listChapterTypes(map),
                object : BaseObserver<List<ChapterTypeBean>>(context, false, false) {
                    override fun onSuccess(data: List<ChapterTypeBean>) {
                        view?.showChapterTypes(data)
                    }

                    override fun onFailure(error: ApiError) {
                        view?.showEmpty()
                    }
                })
    }

    /**
     * Only productId is signed; for productId 7 the returned map still holds just the one "params"
     * entry and never productId itself.
     */
    fun buildProductParams(productId: Int): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["productId"] = productId
        val sign = ParamsEncryptor.encryptParams(map).trim().replace("\n".toRegex(), "")
        val params = java.util.HashMap<String, Any>(2)
        params["params"] = sign
        return params
    }

    /**
     * Unlike buildProductParams, this signs three fields together, so the server receives
     * memberId, categoryId and productId only inside the single "params" string.
     */
    fun buildCategoryParams(userId: String, categoryId: Int, productId: Int): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        // The userId argument is sent under the key memberId, not userId.
        map["memberId"] = userId
        map["categoryId"] = categoryId
        map["productId"] = productId
        val sign = ParamsEncryptor.encryptParams(map).trim().replace("\n".toRegex(), "")
        val params = java.util.HashMap<String, Any>(2)
        params["params"] = sign
        return params
    }

    fun loadCourses(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).selectCourseList(map),
                object : BaseObserver<List<CourseBean>>(context, false, false) {
                    override fun onSuccess(data: List<CourseBean>) {
                        view?.showCourses(data)
                    }

                    override fun onFailure(error: ApiError) {
                        view?.showEmpty()
                    }
                })
    }
}

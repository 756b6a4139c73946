/*
 * Loads a chapter exam's result summary and its per-answer details from DuxueApi and shows them
 * through an ExamView. The two build methods encrypt the member and chapter identifiers into a
 * single "params" entry, which the load methods then send. loadAnswerDetails passes the caller's
 * showLoading flag on to its observer. When its request fails, it tells the view to show its empty
 * exam state.
 */
package app.home.presenter

import android.content.Context
import app.api.DuxueApi
import app.home.view.ExamView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.solmerex.duxue.home.bean.AnswerDetailsBean
import com.solmerex.duxue.home.bean.ExamDetailsBean

/**
 * 考试
 */
class ExamPresenter(context: Context, view: ExamView) : BasePresenter<ExamView>(context, view) {

    fun loadExamDetails(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).getChapterRecordResult(
                map
            ),
            object : BaseObserver<ExamDetailsBean>(context, true, true) {
                // Errors produce no view call here, unlike in loadAnswerDetails.
                override fun onFailure(error: ApiError) {
                }

                override fun onSuccess(data: ExamDetailsBean) {
                    view?.showExamDetails(data)
                }
            }
        )
    }

    fun loadAnswerDetails(map: HashMap<String, Any>, showLoading: Boolean) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).getChapterRecordInfo(
                map
            ),
            object : BaseObserver<AnswerDetailsBean>(context, showLoading, false) {
                override fun onFailure(error: ApiError) {
                    view?.showExamEmpty()
                }

                override fun onSuccess(data: AnswerDetailsBean) {
                    view?.showAnswerDetails(data)
                }
            }
        )
    }

    /**
     * Example: ("u1", 42) encrypts memberId "u1" and chapterRecordId 42. The user id is sent as
     * memberId.
     */
    fun buildChapterRecordParams(userId: String, chapterRecordId: Int): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["memberId"] = userId
        map["chapterRecordId"] = chapterRecordId

        val params = ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return hashMapOf<String, Any>(
            "params" to params,
        )
    }

    /**
     * Adds chapterId to the fields of buildChapterRecordParams. Both ids are Int and go into the
     * map unchanged before encryption.
     */
    fun buildChapterParams(
        userId: String,
        chapterId: Int,
        chapterRecordId: Int
    ): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["memberId"] = userId
        map["chapterId"] = chapterId
        map["chapterRecordId"] = chapterRecordId

        val params = ParamsEncryptor.encryptParams(map).trim().replace("\n", "")
        return hashMapOf<String, Any>(
            "params" to params,
        )
    }

}

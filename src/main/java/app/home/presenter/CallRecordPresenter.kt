/*
 * Fetches the current user's call list through DuxueApi.getMyCallList and hands it to a
 * CallRecordView. Callers first build the request map with buildPageParams, then pass it to
 * loadCallRecords, whose observer forwards a successful CallRecordBean to showCallRecords.
 */
package app.home.presenter

import android.content.Context
import app.api.DuxueApi
import app.home.view.CallRecordView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.solmerex.duxue.mine.bean.CallRecordBean

/**
 * 通话记录
 */
class CallRecordPresenter(context: Context, view: CallRecordView) :
    BasePresenter<CallRecordView>(context, view) {

    /**
     * showLoading goes straight into the observer's constructor, so each call picks its own
     * setting.
     */
    fun loadCallRecords(map: HashMap<String, Any>, showLoading: Boolean) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(DuxueApi::class.java).getMyCallList(map),
            object : BaseObserver<CallRecordBean>(context, showLoading, true) {
                override fun onFailure(error: ApiError) {
                    view?.showLoading()
                }

                override fun onSuccess(data: CallRecordBean) {
                    view?.showCallRecords(data)
                }
            }
        )
    }

    /**
     * Example: page 2, limit 20, userId "u1" fill an inner map with those three keys. Only its
     * encrypted, trimmed, newline-free string is returned, under the single key "params".
     */
    fun buildPageParams(page: Int, limit: Int, userId: String): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["page"] = page
        map["limit"] = limit
        map["userId"] = userId
        return hashMapOf<String, Any>(
            "params" to ParamsEncryptor.encryptParams(map).trim().replace("\n", ""),
        )
    }
}

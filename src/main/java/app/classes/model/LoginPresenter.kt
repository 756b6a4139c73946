/*
 * Sends an SMS code and then logs in with it for a BindLoginView, and builds the encrypted bodies
 * both requests take. The builders put mobile together with either code or type into a map,
 * encrypt it through ParamsEncryptor and wrap the one-line result under "params". Unlike the other
 * presenters here, these bodies carry no campusId or roleId.
 */
package app.classes.model

import android.content.Context
import app.api.DuxueApi
import app.mine.view.BindLoginView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.jalvonor.common_lib.common.LoginBean

class LoginPresenter(context: Context, view: BindLoginView?): BasePresenter<BindLoginView>(context, view) {

    /**
     * Success passes the raw response to showData; only failure hides loading.
     */
    fun sendSms(fields: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(this, RetrofitClient.getInstance().createService(DuxueApi::class.java).sendDuxueSms(fields), object : BaseObserver<Any>(context, false, true) {
            override fun onSuccess(data: Any) {
                view?.showData(data)
            }

            override fun onFailure(e: ApiError) {
                view?.hideLoading()
            }
        })
    }

    /**
     * Login passes true for both observer flags. On failure only the error code reaches the view,
     * through showMessage.
     */
    fun login(fields: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(this, RetrofitClient.getInstance().createService(DuxueApi::class.java).loginBySms(fields), object : BaseObserver<LoginBean>(context, true, true) {
            override fun onSuccess(data: LoginBean) {
                view?.showLogin(data)
            }

            override fun onFailure(e: ApiError) {
                view?.showMessage(e.code)
            }
        })
    }

    /**
     * A null mobile or code is sent as an empty string, so null input still produces a request
     * body instead of an error.
     */
    fun buildMobileCodeParams(mobile: String?, code: String?): HashMap<String, Any> {
        var map = HashMap<String, Any>()
        map.put("mobile", mobile ?: "")
        map.put("code", code ?: "")
        val params = ParamsEncryptor.encryptParams(map)
        return HashMap<String, Any>().apply {
            put("params", params.trim().replace("\n".toRegex(), ""))
        }
    }

    /**
     * Same null handling as buildMobileCodeParams, with type in place of code.
     */
    fun buildMobileTypeParams(mobile: String?, type: String?): HashMap<String, Any> {
        var map = HashMap<String, Any>()
        map.put("mobile", mobile ?: "")
        map.put("type", type ?: "")
        val params = ParamsEncryptor.encryptParams(map)
        return HashMap<String, Any>(2).apply {
            put("params", params.trim().replace("\n".toRegex(), ""))
        }
    }

}

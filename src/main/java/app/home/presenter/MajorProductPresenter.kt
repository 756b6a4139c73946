/*
 * Requests the major product list for a MajorView. buildUserParams combines the given userId with
 * campusId and roleId from the signed-in user in UserInfoInstance. It turns that map into one
 * single-line string via ParamsEncryptor and returns it under the key "params". That map is then
 * passed to loadMajorProducts, which calls selectProductList and shows either the list or, on any
 * ApiError, the empty state.
 */
package app.home.presenter

import android.content.Context
import com.jalvonor.common_lib.common.UserInfoInstance
import app.api.DuxueApi
import app.home.view.MajorView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.solmerex.duxue.home.bean.MajorProductBean

class MajorProductPresenter(context: Context, view: MajorView) : BasePresenter<MajorView>(context, view) {

    fun buildUserParams(userId: String): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["userId"] = userId
        map["campusId"] = UserInfoInstance.instance.userInfo.campusId
        map["roleId"] = UserInfoInstance.instance.userInfo.roleId
        val sign = ParamsEncryptor.encryptParams(map).trim().replace("\n".toRegex(), "")
        // Capacity 2 is ample because the returned map only ever holds the single "params" entry.
        val params = java.util.HashMap<String, Any>(2)
        params["params"] = sign
        return params
    }

    fun loadMajorProducts(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).selectProductList(map),
                object : BaseObserver<List<MajorProductBean>>(context, true, false) {
                    override fun onSuccess(data: List<MajorProductBean>) {
                        view?.showMajorProducts(data)
                    }

                    override fun onFailure(error: ApiError) {
                        view?.showEmpty()
                    }
                })
    }
}

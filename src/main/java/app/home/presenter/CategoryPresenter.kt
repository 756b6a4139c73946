/*
 * Fetches category lists from DuxueApi for a CategoryView and submits a chosen category. Callers
 * first build a request map with buildRoleParams or buildNamedParams, which read the current user
 * from UserInfoInstance and wrap the ParamsEncryptor output under a single "params" key. That map
 * then goes to loadCategoriesByParams or saveCategory; loadCategories needs no map. Both load
 * paths show the returned CategoryListBean on success and fall back to showEmpty on any ApiError.
 */
package app.home.presenter

import android.content.Context
import com.jalvonor.common_lib.common.UserInfoInstance
import app.api.DuxueApi
import app.home.view.CategoryView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import com.solmerex.duxue.home.bean.CategoryListBean

class CategoryPresenter(context: Context, view: CategoryView) : BasePresenter<CategoryView>(context, view) {

    fun loadCategories() {
        // No request map is sent here, unlike loadCategoriesByParams, which takes one of the
        // signed maps built below.
        RequestHelper.getInstance().executeWithPresenter(this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).getCategoryIdentityList(),
                object : BaseObserver<CategoryListBean>(context, true, true) {
                    override fun onSuccess(data: CategoryListBean) {
                        view?.showCategories(data)
                    }

                    override fun onFailure(error: ApiError) {
                        view?.showEmpty()
                    }
                })
    }

    fun buildRoleParams(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["roleId"] = UserInfoInstance.instance.userInfo.roleId
        // The trim strips outer whitespace and the regex removes every inner newline, so for
        // example "ab\ncd\n" becomes "abcd" and the value sent stays on one line.
        val sign = ParamsEncryptor.encryptParams(map).trim().replace("\n".toRegex(), "")
        val params = java.util.HashMap<String, Any>(2)
        params["params"] = sign
        return params
    }

    fun buildNamedParams(id: Int, name: String): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["id"] = id
        map["name"] = name
        map["roleId"] = UserInfoInstance.instance.userInfo.roleId
        map["campusId"] = UserInfoInstance.instance.userInfo.campusId
        map["campusName"] = UserInfoInstance.instance.userInfo.campusName
        // A null teacherMobile is stored as an empty string, because this HashMap holds non-null
        // Any values and cannot take null.
        map["mobile"] = UserInfoInstance.instance.userInfo.member.teacherMobile ?: ""
        val sign = ParamsEncryptor.encryptParams(map).trim().replace("\n".toRegex(), "")
        val params = java.util.HashMap<String, Any>(2)
        params["params"] = sign
        return params
    }

    fun loadCategoriesByParams(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).getCourseIdentityList(map),
                object : BaseObserver<CategoryListBean>(context, true, true) {
                    override fun onSuccess(data: CategoryListBean) {
                        view?.showCategories(data)
                    }

                    override fun onFailure(error: ApiError) {
                        view?.showEmpty()
                    }
                })
    }

    /**
     * Sends the given map unchanged to updateChooseCategory; neither callback touches the view, so
     * success and failure look the same to the caller.
     */
    fun saveCategory(map: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(this,
                RetrofitClient.getInstance().createService(DuxueApi::class.java).updateChooseCategory(map),
                object : BaseObserver<Any>(context, false, true) {
                    override fun onSuccess(data: Any) {}

                    override fun onFailure(error: ApiError) {}
                })
    }
}

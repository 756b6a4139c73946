package app.mine.view

import app.network.BaseView
import com.jalvonor.common_lib.common.LoginBean

/**
 * All callbacks but hideLoading are abstract; showData takes Any, so implementers must check its
 * type.
 */
interface BindLoginView : BaseView {
    fun showLogin(loginBean: LoginBean)
    fun showMessage(msg: String?)
    fun showData(data:Any)
    fun hideLoading() {}
}

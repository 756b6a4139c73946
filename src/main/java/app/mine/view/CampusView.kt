/*
 * Screen callbacks for a campus list and a login result, with an empty state and hide-loading
 * defaulting to nothing.
 */
package app.mine.view

import app.network.BaseView
import com.jalvonor.common_lib.common.LoginBean
import com.solmerex.duxue.main.bean.CampusBean

interface CampusView : BaseView {
    fun showEmpty() {}

    fun showCampus(campuses: List<CampusBean>)

    /**
     * The login result may be null.
     */
    fun showLogin(loginBean: LoginBean?)

    fun hideLoading() {}
}

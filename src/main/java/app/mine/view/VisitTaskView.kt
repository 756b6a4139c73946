/*
 * Screen callbacks for visit tasks, task counts, loading and title setup; all five default to
 * empty bodies, so implementers override only what they use.
 */
package app.mine.view

import app.network.BaseView
import com.solmerex.duxue.mine.bean.VisitTaskBean
import com.solmerex.duxue.mine.bean.VisitTaskCountBean

interface VisitTaskView : BaseView {
    fun showVisitTask(data: VisitTaskBean) {

    }

    fun showLoading() {}

    fun showVisitTaskCount(data: VisitTaskCountBean) {

    }

    fun hideLoading() {

    }

    fun initTitles() {}
}

/*
 * Screen callbacks for one visit record, a record list, and loading, empty and refresh-done
 * states; all six default to empty bodies, so implementers override only what they use.
 */
package app.home.view

import app.network.BaseView
import com.solmerex.duxue.mine.bean.VisitRecordBean
import com.solmerex.duxue.mine.bean.VisitRecordListBean

interface VisitRecordView : BaseView {

    fun showLoading() {

    }

    fun showVisitRecord(data: VisitRecordBean) {

    }

    fun hideLoading() {

    }

    fun showEmpty() {

    }

    fun showRefreshDone() {

    }

    fun showVisitRecords(data: List<VisitRecordListBean>) {

    }
}

/*
 * Screen callbacks for a loading state and for loaded call records.
 */
package app.home.view

import app.network.BaseView
import com.solmerex.duxue.mine.bean.CallRecordBean

interface CallRecordView : BaseView {
    fun showLoading()
    fun showCallRecords(callRecordBean: CallRecordBean)
}

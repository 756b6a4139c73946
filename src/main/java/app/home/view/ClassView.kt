/*
 * Screen callbacks for class users, in/out class records and visit records, with loading, empty
 * and hide-loading states; all six are abstract.
 */
package app.home.view

import app.network.BaseView
import com.solmerex.duxue.home.bean.ClassUserBean
import com.solmerex.duxue.mine.bean.InoutClassBean
import com.solmerex.duxue.mine.bean.VisitRecordBean

interface ClassView : BaseView {
    fun showLoading()
    fun showClassUser(classUserBean: ClassUserBean)
    fun showInoutClass(inoutClassBean: InoutClassBean)
    fun showEmpty()
    fun hideLoading()
    fun showVisitRecord(visitRecordBean: VisitRecordBean)
}

/*
 * Screen callbacks for an empty state or a loaded class.
 */
package app.mine.view

import app.network.BaseView
import com.solmerex.duxue.main.bean.MyClassBean

interface MyClassView : BaseView {
    fun showEmpty()
    fun showMyClass(myClassBean: MyClassBean)
}

/*
 * Screen callbacks for major products; the empty state defaults to nothing.
 */
package app.home.view

import app.network.BaseView
import com.solmerex.duxue.home.bean.MajorProductBean

interface MajorView : BaseView {
    fun showEmpty() {}
    fun showMajorProducts(majorProducts: List<MajorProductBean>)
}

/*
 * Screen callbacks for in/out class counts and records plus loading; all four default to empty
 * bodies, so implementers override only what they need.
 */
package app.mine.view

import app.network.BaseView
import com.solmerex.duxue.mine.bean.InoutClassBean
import com.solmerex.duxue.mine.bean.InoutClassCountBean

interface InoutView : BaseView {

    fun showLoading() {

    }

    fun showInoutCount(data: InoutClassCountBean) {

    }

    fun hideLoading() {

    }

    fun showInoutClass(data: InoutClassBean) {

    }
}

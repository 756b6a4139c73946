/*
 * Screen callback for version info, which may be null.
 */
package app.mine.view

import app.network.BaseView
import com.solmerex.duxue.main.bean.VersionBean

interface VersionView : BaseView {
    fun showVersion(versionBean: VersionBean?)
}

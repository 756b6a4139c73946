/*
 * Screen callbacks for an empty state or a loaded category list.
 */
package app.home.view

import app.network.BaseView
import com.solmerex.duxue.home.bean.CategoryListBean

interface CategoryView : BaseView {

    fun showEmpty()
    fun showCategories(data: CategoryListBean)
}

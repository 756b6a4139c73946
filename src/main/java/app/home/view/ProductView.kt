/*
 * Screen callbacks for products, product classes, class users and loading.
 */
package app.home.view

import app.network.BaseView
import com.solmerex.duxue.home.bean.ClassUserBean
import com.solmerex.duxue.home.bean.ProductBean
import com.solmerex.duxue.home.bean.ProductClassBean

interface ProductView : BaseView {
    fun showProducts(lists: List<ProductBean>)
    fun showLoading()
    fun showClassUser(classUserBean: ClassUserBean)
    fun showProductClasses(classes: List<ProductClassBean>)
    /**
     * showEmpty and hideLoading default to doing nothing, while showLoading must be implemented,
     * so a view can start loading without being made to stop it.
     */
    fun showEmpty() {

    }

    fun hideLoading() {

    }
}

/*
 * Lists the products of one major and keeps the chosen product in sync with the course page. It
 * has no presenter, so data enters only through showChildProducts, which the major page calls.
 * That method keeps the remembered product or falls back to the first, always tells the course
 * page to load, and redraws the list. A click updates the choice, and only when selectType is 0
 * does it also reload the course page and switch to the third tab.
 */
package com.solmerex.duxue.home.fragment

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvonor.common_lib.base.fragment.BaseFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.home.activity.CourseSelectActivity
import com.solmerex.duxue.home.adapter.SelectProductAdapter
import com.solmerex.duxue.home.bean.ProductChildBean
import com.solmerex.duxue.views.AutoLineLayoutManager
import kotlinx.android.synthetic.main.frag_select_fragment.*

/**
 * 选择商品
 * 使用 AutoLineLayoutManager 展示，选中后（selectType 为 0 时）让课程页加载该商品下的内容
 */
class SelectProductFragment : BaseFragment() {

    // ==================== 成员变量 ====================

    private var productId: Int = 0
    // Empty until showChildProducts or a click sets it, because only the id comes from the
    // arguments.
    private var productName: String? = ""
    // Only gates the click path. showChildProducts notifies the course page whatever this value
    // is.
    private var selectType: Int = 0

    private var productAdapter: SelectProductAdapter? = null

    // ==================== 公共方法 ====================

    /**
     * 获取当前选中的商品ID
     */
    fun getProductId(): Int = productId

    /**
     * 获取当前选中的商品名称
     */
    fun getProductName(): String = productName ?: ""

    /**
     * 显示专业下的子商品列表
     * @param data 子商品数据列表
     */
    fun showChildProducts(data: List<ProductChildBean>) {
        // For example, productId 0 with incoming ids [12, 15] becomes 12 and the course page loads
        // for 12. A productId of 15 would be kept instead.
        var found = false
        for (child in data) {
            if (productId == child.productId) {
                productId = child.productId
                productName = child.productName
                found = true
                break
            }
        }
        // With an empty list productId is unchanged, and the course page is still asked to load
        // with that old id.
        if (!found && data.isNotEmpty()) {
            productId = data[0].productId
            productName = data[0].productName
        }

        // The product id, not a row index, is stored as the selection before the new rows are
        // drawn.
        productAdapter?.setSelectedPosition(productId)

        // 让课程页按选中商品加载
        notifyCourseFragment(productId)

        // The course page was notified before this redraw. Its own selectType decides whether it
        // loads courses or chapter types.
        productAdapter?.setNewData(data)
    }

    // ==================== 内部方法 ====================

    /**
     * 初始化RecyclerView（使用自适应布局）
     */
    fun initRecyclerView() {
        mRecyclerView?.layoutManager = AutoLineLayoutManager(context)
        mRecyclerView?.isNestedScrollingEnabled = false

        productAdapter = SelectProductAdapter(productId, R.layout.de_select_product_item)
        mRecyclerView?.adapter = productAdapter
    }

    /**
     * 设置Item点击事件
     */
    fun setupItemListener() {
        productAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val data = adapter?.getData()?.get(position)
                // The cast throws if a row is not a ProductChildBean.
                val productChildBean = data as ProductChildBean
                productId = productChildBean.productId
                productName = productChildBean.productName

                productAdapter?.setSelectedPositionAndRefresh(productId)

                // When selectType is not 0, a click only changes the highlight and the value
                // returned by getProductId.
                if (selectType == 0) {
                    // 让课程页加载该商品下的内容并切换页签
                    val activity = getActivity() as CourseSelectActivity
                    // getActivity is cast to CourseSelectActivity, which throws for any other
                    // host. A missing course page is skipped through ?.
                    activity.getCourseFragment()?.loadCourses(productId)
                    activity.selectThirdTab()
                }
            }
        })
    }

    /**
     * 让课程页按商品ID加载
     */
    fun notifyCourseFragment(productId: Int) {
        (getActivity() as CourseSelectActivity).getCourseFragment()?.loadCourses(productId)
    }

    // ==================== BaseFragment 必须实现 ====================

    override fun getLayoutId(): Int = R.layout.frag_select_fragment

    override fun initView() {
        // This must precede initRecyclerView, which hands productId to the adapter as its initial
        // selection.
        productId = arguments?.getInt("productId") ?: 0
        selectType = arguments?.getInt("selectType") ?: 0

        initRecyclerView()
        setupItemListener()
    }

    companion object {
        /**
         * 创建新实例的工厂方法
         */
        fun newInstance(productId: Int, selectType: Int): SelectProductFragment {
            val fragment = SelectProductFragment()
            val args = Bundle()
            args.putInt("productId", productId)
            args.putInt("selectType", selectType)
            // The keys here must match those read in initView.
            fragment.arguments = args
            return fragment
        }
    }
}

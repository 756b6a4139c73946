/*
 * Lists majors in a two-column grid and passes the products of the chosen major to the product
 * page of the hosting CourseSelectActivity. initView reads userId and the preselected majorId,
 * then builds the adapter and its click listener. initData asks MajorProductPresenter for the
 * user's majors, and showMajorProducts redraws the grid and forwards the preselected major's
 * products. A click records the major, forwards its products, switches to the second tab and
 * refreshes the highlight.
 */
package com.solmerex.duxue.home.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.home.presenter.MajorProductPresenter
import app.home.view.MajorView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.home.activity.CourseSelectActivity
import com.solmerex.duxue.home.adapter.SelectMajorAdapter
import com.solmerex.duxue.home.bean.MajorProductBean
import kotlinx.android.synthetic.main.frag_select_fragment.*

/**
 * 选择专业
 * 网格布局展示专业列表，选中后把该专业下的商品交给商品页展示
 */
class SelectMajorFragment : BaseMvpFragment<MajorProductPresenter>(), MajorView {

    // ==================== 成员变量 ====================

    private var userId: String = ""
    // Seeds the adapter's selection. It is replaced only by a click.
    private var majorId: Int = 0
    // Filled only when a matching major is found in showMajorProducts or a major is clicked.
    private var majorName: String? = ""
    private var majorAdapter: SelectMajorAdapter? = null

    // ==================== 公共方法 ====================

    /**
     * 获取当前选中的专业ID
     */
    fun getMajorId(): Int = majorId

    /**
     * 获取当前选中的专业名称
     */
    fun getMajorName(): String = majorName ?: ""

    // ==================== 内部方法 ====================

    /**
     * 初始化 RecyclerView（两列网格布局）
     */
    fun initRecyclerView() {
        mRecyclerView?.layoutManager = GridLayoutManager(context, 2)
        majorAdapter = SelectMajorAdapter(majorId, R.layout.de_select_major_item)
        mRecyclerView?.adapter = majorAdapter
    }

    /**
     * 设置 Item 点击事件
     */
    fun setupItemListener() {
        majorAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val data = adapter?.getData()?.get(position)
                // The cast throws if a row is not a MajorProductBean. The cast below it throws if
                // the host is not a CourseSelectActivity.
                val majorBean = data as MajorProductBean
                majorId = majorBean.id
                majorName = majorBean.name

                // 把该专业下的商品交给商品页并切换页签
                val activity = getActivity() as CourseSelectActivity
                // If the product page does not exist yet, the products are not passed on, but the
                // tab still switches.
                activity.getProductFragment()?.showChildProducts(majorBean.productChildrenList)
                activity.selectSecondTab()

                // The highlight is driven by the major id, not by the row position.
                majorAdapter?.setSelectedPositionAndRefresh(majorId)
            }
        })
    }

    // ==================== MVP 回调 ====================

    /**
     * 专业课程展示
     */
    override fun showMajorProducts(data: List<MajorProductBean>) {
        // There is no first-item fallback here. If no major matches majorId, majorName stays empty
        // and the product page receives nothing.
        majorAdapter?.setNewData(data)
        for (majorBean in data) {
            if (majorId == majorBean.id) {
                majorName = majorBean.name

                // 把选中专业下的商品交给商品页
                val activity = getActivity() as CourseSelectActivity
                // This hands the product page its list, which in turn makes the product page ask
                // the course page to load.
                activity.getProductFragment()?.showChildProducts(majorBean.productChildrenList)
                break
            }
        }
    }

    override fun showEmpty() {
        // Delegates explicitly to the MajorView implementation of showEmpty.
        super<MajorView>.showEmpty()
    }

    // ==================== BaseFragment 必须实现 ====================

    override fun createPresenter(): MajorProductPresenter {
        return MajorProductPresenter(context, this)
    }

    override fun getLayoutId(): Int = R.layout.frag_select_fragment

    override fun initView() {
        userId = arguments?.getString("userId") ?: ""
        // This must be set before initRecyclerView, which passes it to the adapter.
        majorId = arguments?.getInt("majorId") ?: 0

        initRecyclerView()
        setupItemListener()
    }

    override fun lazyLoad() {
    }

    // The load is keyed by userId alone. The preselected major is only applied once the results
    // come back.
    override fun initData() {
        // 加载专业数据
        presenter?.let { p ->
            p.loadMajorProducts(p.buildUserParams(userId))
        }
    }

    companion object {
        /**
         * 创建新实例的工厂方法
         */
        fun newInstance(userId: String, majorId: Int): SelectMajorFragment {
            val fragment = SelectMajorFragment()
            val args = Bundle()
            args.putString("userId", userId)
            // These keys must match the ones read in initView.
            args.putInt("majorId", majorId)
            fragment.arguments = args
            return fragment
        }
    }
}

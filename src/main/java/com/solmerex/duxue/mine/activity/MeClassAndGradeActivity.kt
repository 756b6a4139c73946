/*
 * Shows a paged list of classes loaded through MyClassPresenter, with results arriving in the
 * MyClassView callbacks showMyClass and showEmpty. initData sets up the list, its empty view and
 * the refresh layout, and initViews then asks for page 1. Pull-to-refresh resets pageIndex to 1,
 * load-more advances it, and the callbacks use that value to replace or append rows. Tapping a row
 * clears its new marker when flagged and opens StudentListActivity with that row's data.
 */
package com.solmerex.duxue.mine.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solmerex.duxue.R
import com.solmerex.duxue.main.bean.MyClassBean
import com.solmerex.duxue.mine.adapter.ClassAndGradeAdapter
import app.classes.model.MyClassPresenter
import app.mine.view.MyClassView
import kotlinx.android.synthetic.main.activity_me_class_and_grade.*

class MeClassAndGradeActivity : BaseMvpActivity<MyClassPresenter>(), MyClassView,
    OnRefreshListener, OnLoadMoreListener {

    // Page number of the latest request; showMyClass compares it with 1 to choose between
    // replacing and appending rows.
    private var pageIndex = 1
    private var pageSize = 10

    private var classAndGradeAdapter: ClassAndGradeAdapter? = null

    override fun initData() {
        setStatusBar()
        bindBackButton()
        setTitleText("我的班级")
        hideLines()
        initRecyclerView()
        initRefreshLayout()

    }

    override fun initViews() {
        presenter.loadMyClasses(presenter.buildPageParams(pageIndex, pageSize), true)

    }

    override fun getLayoutId(): Int =
            R.layout.activity_me_class_and_grade

    /**
     * 初始化 RecyclerView.Adapter
     */

    private fun initRecyclerView() {
        mRvList.layoutManager = LinearLayoutManager(context)
        classAndGradeAdapter = ClassAndGradeAdapter(
            R.layout.adapter_class_grade
        )
        if (mRvList != null) mRvList.adapter = classAndGradeAdapter
        initEmptyView()
    }

    /**
     * 初始化 SmartRefreshLayout
     */
    private fun initRefreshLayout() {
        mRefreshLayout?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            setOnRefreshListener(this@MeClassAndGradeActivity)
            setOnLoadMoreListener(this@MeClassAndGradeActivity)
            // Load-more does not fire while the rows do not yet fill the screen.
            setEnableLoadMoreWhenContentNotFull(false)
        }

        //item点击事件
        classAndGradeAdapter?.setOnItemClickListener { adapter, view, position ->
            val dataItem = classAndGradeAdapter?.data?.get(position)
            // Only rows with isShowNew equal to 1 hide their red dot and report the change through
            // the presenter; every row still opens the detail screen below.
            dataItem?.takeIf { it != null && it.isShowNew == 1 }?.let {
                view.findViewById<View>(R.id.redView).visibility = View.GONE
                presenter.updateClassIsShowNew(presenter.buildClassParams(it.id))
            }

            var bundle = Bundle()
            // The tapped row's bean is passed as a Serializable under the param_data key.
            bundle.putSerializable("param_data", dataItem)
            openActivityWithBundle(
                StudentListActivity::class.java, bundle
            )
        }

    }

    override fun createPresenter(): MyClassPresenter {
        return MyClassPresenter(context, this)
    }

    /**
     * 初始化空布局
     */
    private fun initEmptyView() {
        val emptyView = LayoutInflater.from(context)
            .inflate(R.layout.adapter_empty_view_nodata_rksp, mRvList, false)
        val emptyViewImageView = emptyView.findViewById<ImageView>(R.id.iv_no_data)
        val emptyViewTextView = emptyView.findViewById<TextView>(R.id.tv_no_data)
        //设置图片
        emptyViewImageView.setImageResource(R.drawable.icon_no_class)
        //设置文字
        emptyViewTextView.text = "暂无班级"
        // The adapter shows this view in place of the rows when its data is empty, such as a first
        // page with no classes.
        classAndGradeAdapter?.setEmptyView(emptyView)
    }

    override fun showEmpty() {
        // Stops the refresh and load-more indicators; the list keeps its current rows.
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (pageIndex > 1) pageIndex--
        mRefreshLayout?.apply {
            finishRefresh()
            finishLoadMore()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Pre-increment: with pageIndex 1 this requests page 2 and keeps 2 as the current page,
        // which showEmpty rolls back to 1 if the load fails.
        presenter.loadMyClasses(presenter.buildPageParams(++pageIndex, pageSize), false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh always starts over at page 1, so showMyClass replaces the list instead of
        // appending to it.
        pageIndex = 1
        presenter.loadMyClasses(presenter.buildPageParams(pageIndex, pageSize), false)
    }

    override fun showMyClass(data: MyClassBean) {
        mRefreshLayout?.apply {
            finishRefresh()
            finishLoadMore()
        }

        if (pageIndex == 1) {
            // Clearing the no-more-data state here enables load-more again after an earlier last
            // page.
            mRefreshLayout.setNoMoreData(false)
            classAndGradeAdapter?.setNewData(data.list)
        } else {
            classAndGradeAdapter?.addData(data.list)
        }

        //设置是否没有更多数据
        if (data.isLastPage) {
            // Stops further load-more until a refresh back to page 1 clears the flag.
            mRefreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }
}

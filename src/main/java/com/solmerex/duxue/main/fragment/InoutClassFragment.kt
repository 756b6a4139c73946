/*
 * Shows a paged, pull-to-refresh list of in/out class records for one log type, which is passed in
 * through newInstance. Each request goes through InoutClassPresenter, with parameters built from
 * pageIndex, pageSize and logType. The presenter answers through showInoutClass and hideLoading.
 * pageIndex is the shared state: onRefresh resets it to 1, onLoadMore advances it, and
 * showInoutClass reads it to decide whether to replace the rows or append to them.
 */
package com.solmerex.duxue.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.argument.bindArgument
import app.classes.model.InoutClassPresenter
import app.mine.view.InoutView
import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solmerex.duxue.R
import com.solmerex.duxue.home.activity.StudentDetailsActivity
import com.solmerex.duxue.main.adapter.InoutClassAdapter
import com.solmerex.duxue.mine.bean.InoutClassBean
import kotlinx.android.synthetic.main.fragment_inout_class.*

class InoutClassFragment : BaseMvpFragment<InoutClassPresenter>(), InoutView,
    OnRefreshListener, OnLoadMoreListener {

    // The first load asks for page 1 with the second argument true, while refresh and load-more
    // pass false.
    override fun initData() {
        presenter.loadInoutClasses(
            presenter.buildInoutLogParams(pageIndex, pageSize, logType),
            true
        )
    }

    override fun initView() {
        initRecyclerView()
        initListeners()
    }

    private var adapter: InoutClassAdapter? = null
    private var pageIndex = 1 //页码，默认从1开始
    private var pageSize = 10
    // Read from the "param_data" argument that newInstance writes, so the two keys must stay
    // equal.
    private val logType: String by bindArgument("param_data")
    override fun getLayoutId() = R.layout.fragment_inout_class

    override fun lazyLoad() {
    }

    override fun createPresenter() = InoutClassPresenter(mActivityContext, this)

    override fun hideLoading() {
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (pageIndex > 1) pageIndex--
        mRefreshLayout?.finishRefresh()
        mRefreshLayout?.finishLoadMore()
    }

    override fun showInoutClass(data: InoutClassBean) {
        mRefreshLayout?.finishRefresh()
        mRefreshLayout?.finishLoadMore()
        // Page 1 means a fresh load: the rows are replaced, and any no-more-data state left from
        // an earlier last page is cleared so load-more works again.
        if (pageIndex == 1) {
            mRefreshLayout.setNoMoreData(false)
            adapter?.setNewData(data.list)
        } else {
            // Later pages append; with pageSize 10, after two load-mores pageIndex is 3 and rows
            // 21-30 join the list.
            adapter?.addData(data.list)
        }
        // The server's last-page flag stops further load-more until a later page-1 result clears
        // it.
        if (data.isLastPage) {
            mRefreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }


    companion object {

        fun newInstance(logType: String): InoutClassFragment {

            return InoutClassFragment().apply {
                arguments = Bundle().apply {
                    putString("param_data", logType)
                }
            }
        }
    }


    private fun initRecyclerView() {

        mRvList.layoutManager = LinearLayoutManager(mActivityContext)
        adapter = InoutClassAdapter(R.layout.item_inout_class)
        mRvList?.adapter = adapter
        // Must run after the adapter is created, because the empty view is set on that adapter.
        initEmptyView()
    }

    private fun initEmptyView() {
        val empty = LayoutInflater.from(mActivityContext).inflate(
            R.layout.view_no_data,
            mRvList, false
        )
        empty.findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.no_data_inout_class)
        empty.findViewById<TextView>(R.id.tvSubTitle).text = "暂无进退班记录"
        // The adapter shows this view in place of rows while its data is empty.
        adapter?.setEmptyView(empty)
    }

    private fun initListeners() {

        mRefreshLayout?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            setOnRefreshListener(this@InoutClassFragment)
            setOnLoadMoreListener(this@InoutClassFragment)
            // Load-more stays off while the rows don't fill the screen.
            setEnableLoadMoreWhenContentNotFull(false)
        }

        adapter?.run {
            setOnItemChildClickListener { _, view, position ->
                val event = this@InoutClassFragment.adapter?.data?.get(position)
                when (view?.id) {
                    R.id.tvStudentName -> {

                        val bundle = Bundle()
                        bundle.putString("user_id", event?.memberId)
                        bundle.putString("class_id", event?.classId)
                        launchActivityWithBundle(StudentDetailsActivity::class.java,bundle)
                    }
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {

        // A refresh restarts from page 1, so showInoutClass replaces the list.
        pageIndex = 1
        presenter.loadInoutClasses(
            presenter.buildInoutLogParams(pageIndex, pageSize, logType),
            false
        )
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

        // Advanced before the request, so showInoutClass sees pageIndex > 1 and appends.
        pageIndex++
        presenter.loadInoutClasses(
            presenter.buildInoutLogParams(pageIndex, pageSize, logType),
            false
        )
    }
}

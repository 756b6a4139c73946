/*
 * Shows a paged, pull-to-refresh list of visit tasks for one class and visit type, fetched through
 * the presenter. The shared page counter drives every request: initData asks for page 1, onRefresh
 * resets it to 1, and onLoadMore raises it before asking. showVisitTask replaces the rows on page
 * 1 and appends them on later pages. hideLoading steps the counter back when it is above 1 and
 * closes both indicators. Row clicks either open AddVisitActivity with the member's details or add
 * a calendar reminder once calendar permissions are granted.
 */
package com.solmerex.duxue.mine.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.argument.bindArgument
import app.classes.model.VisitTaskPresenter
import app.ui.CalendarUtils as CalendarReminder
import app.mine.view.VisitTaskView
import app.util.DateUtils
import app.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solmerex.duxue.R
import com.solmerex.duxue.home.activity.AddVisitActivity
import com.solmerex.duxue.mine.adapter.VisitTaskAdapter
import com.solmerex.duxue.mine.bean.VisitTaskBean
import com.solmerex.duxue.mine.bean.VisitTaskListBean
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_visit_task.*

class VisitTaskFragment : BaseMvpFragment<VisitTaskPresenter>(), VisitTaskView,
    OnRefreshListener, OnLoadMoreListener {

    companion object {
        /**
         * The keys written here must match those read by the bindArgument properties below, or the
         * values will not reach the fragment.
         */
        fun newInstance(classId: String, visitType: String): VisitTaskFragment {
            val args = Bundle()
            args.putString("class_id", classId)
            args.putString("visit_type", visitType)
            val fragment = VisitTaskFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val classId: String by bindArgument("class_id")
    private val visitType: String by bindArgument("visit_type")

    private var adapter: VisitTaskAdapter? = null
    // One-based number of the most recently requested page. For example, after initData and two
    // load-mores it is 3.
    private var page = 1
    private var pageSize = 10

    override fun getLayoutId(): Int {
        return R.layout.fragment_visit_task
    }

    override fun createPresenter(): VisitTaskPresenter {
        return VisitTaskPresenter(context, this)
    }

    override fun lazyLoad() {
    }

    override fun initData() {
        //获取回访任务列表
        presenter.loadVisitTasks(
            presenter.buildVisitParams(page, pageSize, classId, visitType), true
        )
    }

    override fun initView() {
        //初始化列表
        initList()
        //初始化监听器
        initListeners()
    }

    //初始化列表
    private fun initList() {
        mRvList.layoutManager = LinearLayoutManager(context)
        adapter = VisitTaskAdapter(R.layout.item_visit_task_list)
        mRvList?.adapter = adapter
        //初始化空页面
        initEmptyView()
    }

    //初始化监听器
    private fun initListeners() {
        mRefreshLayout?.setEnableRefresh(true)
        mRefreshLayout?.setEnableLoadMore(true)
        mRefreshLayout?.setOnRefreshListener(this)
        mRefreshLayout?.setOnLoadMoreListener(this)
        // A first page too short to fill the screen cannot trigger a load-more on its own.
        mRefreshLayout?.setEnableLoadMoreWhenContentNotFull(false)
        // The position indexes the adapter's current data, so each row must be a VisitTaskListBean
        // for the cast to hold.
        adapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val taskBean = adapter?.data?.get(position) as VisitTaskListBean
            when (view?.id) {
                R.id.mTvMore -> {
                    val bundle = Bundle()
                    // The numeric ids are converted to strings because every extra in this bundle
                    // is put as a String.
                    bundle.putString("user_id", taskBean.memberId.toString())
                    bundle.putString("class_id", taskBean.classId.toString())
                    bundle.putString("user_name", taskBean.realName)
                    bundle.putString("user_mobile", taskBean.mobile)
                    launchActivityWithBundle(AddVisitActivity::class.java, bundle)
                }
                R.id.mTvAddTime -> {
                    // A reminder needs a target time, so a blank nextTime shows a toast instead.
                    if (StringUtils.isNotBlank(taskBean.nextTime)) {
                        addCalendarReminder(taskBean)
                    } else {
                        showToast("同步失败")
                    }
                }
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun addCalendarReminder(b: VisitTaskListBean?) {
        // Below Android 6.0 this method does nothing: it shows no reminder and no toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val rxPermissions = RxPermissions(activity!!)
            // requestEachCombined merges both results, so granted is true only when both read and
            // write calendar access are allowed.
            rxPermissions.requestEachCombined(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
            ).subscribe { granted ->
                when (granted.granted) {
                    true -> {
                        // The event time comes from nextTime, which must match the pattern
                        // "yyyy-MM-dd HH:mm". The body text joins the member's name and mobile
                        // number.
                        CalendarReminder.addEvent(
                            context,
                            "督学回访提醒",
                            "${b?.realName} ${b?.mobile}",
                            DateUtils.parseTimeMillis(b?.nextTime, "yyyy-MM-dd HH:mm"),
                            10
                        )
                    }
                    false -> showToast("请在设置里打开昭昭督学的访问日历权限")
                }
            }
        }
    }

    //初始化空页面
    private fun initEmptyView() {
        // Passing mRvList as the parent with attachToRoot false gives the view the list's layout
        // params, while the adapter decides when to attach it.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.loading_empty, mRvList, false)
        val iv = emptyView.findViewById<ImageView>(R.id.iv_empty)
        val tv = emptyView.findViewById<TextView>(R.id.tv_empty)
        iv.setImageResource(R.drawable.img_course_empty)
        tv.text = "暂无回访任务"
        adapter?.emptyView = emptyView
    }

    // Resets to the first page and passes false, where initData passes true.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        presenter.loadVisitTasks(
            presenter.buildVisitParams(page, pageSize, classId, visitType), false
        )
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The counter rises before the request is made, and hideLoading lowers it again, so page 2
        // going to 3 returns to 2.
        page++
        presenter.loadVisitTasks(
            presenter.buildVisitParams(page, pageSize, classId, visitType), false
        )
    }

    override fun showVisitTask(data: VisitTaskBean) {
        mRefreshLayout?.finishRefresh()
        mRefreshLayout?.finishLoadMore()
        // On page 1, setNoMoreData(false) clears an earlier end-of-list state so that load-more
        // works again after a refresh.
        if (page == 1) {
            mRefreshLayout.setNoMoreData(false)
            adapter?.setNewData(data.list)
        } else {
            adapter?.addData(data.list)
        }
        // Once the last page arrives, further load-more is blocked until a refresh reaches the
        // page-1 branch above.
        if (data.isLastPage) {
            mRefreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }

    // Both indicators are closed whichever one was running.
    override fun hideLoading() {
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (page > 1) page--
        mRefreshLayout?.finishRefresh()
        mRefreshLayout?.finishLoadMore()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

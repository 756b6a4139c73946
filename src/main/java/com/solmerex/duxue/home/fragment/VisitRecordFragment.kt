/*
 * Lists visit records, filtered by a status tab and a "yyyy-MM" month, in one of two modes chosen
 * by the "user_id" argument. With a non-blank user id it loads one unpaged list for that user,
 * load-more is off and results arrive in showVisitRecords. With a blank id it pages through all
 * records with pageIndex and pageSize, and results arrive in showVisitRecord. A tab change, a
 * picked month and resetFilter each end in onRefresh, which reloads with the current filters.
 * Tapping a row opens its details, and its calendar button adds a reminder once calendar
 * permissions are granted.
 */
package com.solmerex.duxue.home.fragment

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.solmerex.duxue.R
import com.solmerex.duxue.home.activity.VisitDetailsActivity
import com.solmerex.duxue.home.adapter.VisitRecordAdapter
import com.solmerex.duxue.mine.bean.VisitRecordBean
import com.solmerex.duxue.mine.bean.VisitRecordListBean

import app.ui.CalendarUtils
import app.argument.bindArgument
import app.home.presenter.VisitRecordPresenter
import app.home.view.VisitRecordView
import app.dialog.TimePickerView
import com.app.main.widget.tab.OnTabSelectListener
import com.app.main.widget.tab.SimpleTabEntity
import com.app.main.widget.tab.TabEntity
import app.util.DateUtils
import app.util.DoubleClickUtils
import app.util.StringUtils

import kotlinx.android.synthetic.main.fragment_visit_record.*

import java.util.Calendar
import java.util.Date

class VisitRecordFragment : BaseMvpFragment<VisitRecordPresenter>(),VisitRecordView,
    OnRefreshListener,
    OnLoadMoreListener {
    /**
     * Read from the "user_id" argument that newInstance puts in the bundle; each load checks
     * whether it is blank to pick the mode.
     */
    val userId : String by bindArgument("user_id")

    private var adapter:VisitRecordAdapter? =null

    /**
     * One-based page counter used only in paged mode; onRefresh sets it back to 1 and onLoadMore
     * raises it.
     */
    private var pageIndex = 1
    private var pageSize = 10
    /**
     * An empty string means all statuses, "1" means successful visits and "0" means failed ones,
     * as set in onTabSelect.
     */
    private var statusFilter = ""
    private var month = "" //默认当月

    private val tabTitles =
        mutableListOf("全部", "回访成功", "回访失败")
    /**
     * Filled from tabTitles in the same order, so a tab position matches its title index.
     */
    private val tabs: ArrayList<TabEntity> = ArrayList()

    companion object {
        fun newInstance(userId: String): VisitRecordFragment = VisitRecordFragment().apply {
            val bundle = Bundle()
            bundle.putString("user_id", userId)
            arguments = bundle
        }
    }

    override fun initView() {
        // A non-blank user id means the unpaged per-user list, so pull-to-load-more is turned off.
        if (StringUtils.isNotBlank(userId)){
            mRefreshLayout?.setEnableLoadMore(false)
        }else{
            mRefreshLayout?.setEnableLoadMore(true)
        }
        //对当前日期进行初始化
        month = DateUtils.formatDate(DateUtils.now(), "yyyy-MM")
        // showTimePicker later reads this text back as the picker's default month, so it must stay
        // in "yyyy-MM" form.
        tvTimeSelect.text = month

        initTabs()
        // Must run before initListeners: the adapter is created here, and the adapter?. calls
        // there would quietly skip attaching click listeners if it were still null.
        initRecyclerView()
        initListeners()
    }

    override fun createPresenter(): VisitRecordPresenter =
        VisitRecordPresenter(context,this)

    override fun initData() {
        // First load passes true as the second argument, while refresh and load-more pass false.
        if (StringUtils.isNotBlank(userId)) {
            // 请求回访列表
            presenter.loadVisitRecordList(
                presenter.buildVisitParams(userId, statusFilter, month),
                true
            )
        }else{
            // 请求回访列表
            presenter.loadVisitRecords(
                presenter.buildListParams(pageIndex, pageSize, statusFilter, month),
                true
            )
        }
    }

    // ====================== 初始化相关 ======================
    private fun initTabs() {
        tabTitles.forEach { tabs.add(SimpleTabEntity(it)) }
        tabLayout.setTabData(tabs)
    }

    private fun initRecyclerView() {
        mRvList.layoutManager = LinearLayoutManager(context)
        // 初始化适配器
            adapter =VisitRecordAdapter(
                userId,
                R.layout.item_visit_record
            )
        mRvList?.adapter=adapter
        // Needs the adapter created just above, or the empty view is never set.
        showEmptyView()
    }

    private fun initListeners() {

        // 下拉刷新
        mRefreshLayout?.setEnableRefresh(true)
        mRefreshLayout?.setOnRefreshListener(this)
        mRefreshLayout?.setOnLoadMoreListener(this)
        // Load-more is not triggered while the list is shorter than the screen.
        mRefreshLayout?.setEnableLoadMoreWhenContentNotFull(false)


        // 时间选择点击
        tvTimeSelect.setOnClickListener(DebounceClickListener(tvTimeSelect, 600L, this))

        // Tab切换监听
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // For example, selecting the third tab (position 2) sets the filter to "0".
                statusFilter = when(position){
                    0 -> ""  // 全部
                    1->"1"  //回访成功
                    2->"0" //回访失败
                    else -> "0"
                }
                // 切换Tab后重新加载筛选后的数据
                onRefresh(mRefreshLayout)
            }

            override fun onTabReselect(position: Int) {
            }
        })

        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The row is looked up in the fragment's own adapter; the adapter parameter is
                // left unused.
                val data = this@VisitRecordFragment.adapter?.data?.get(position)

               //回访详情
               val bundle = Bundle()
               // The details screen gets the whole row under "visit_data" as a Serializable.
               bundle.putSerializable("visit_data",data)
               launchActivityWithBundle(VisitDetailsActivity::class.java, bundle)
            }

        })

        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // Repeated fast taps are dropped before any permission request starts.
                if (DoubleClickUtils.isFastClick()) return
                val data = this@VisitRecordFragment.adapter?.data?.get(position)
                when(view?.id){

                    //点击同步至日历
                    R.id.tvCalendar -> {
                        // A reminder needs a next-visit time; without one the user only sees the
                        // failure toast.
                        if (StringUtils.isNotBlank(data?.nextTime)) {
                            addCalendarReminder(data)
                        } else {
                            showToast("同步失败")
                        }
                    }

                }
            }

        })

    }

    /**
     * 重置筛选条件为当月、全部，并刷新列表
     */
    fun resetFilter() {
        month = DateUtils.formatDate(DateUtils.now(), "yyyy-MM")
        tvTimeSelect.text = month
        tabLayout.setCurrentTab(0)
        onRefresh(mRefreshLayout)
    }

    // ====================== 核心功能方法 ======================
    fun showTimePicker() {
        val selectedDate = Calendar.getInstance()
        val minDate = Calendar.getInstance()
        // Sets the earliest choice to the same day one year back, so together with the upper bound
        // set below only the last twelve months up to today can be picked.
        minDate.set(selectedDate.get(Calendar.YEAR) -1, selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH))
        val pvTime = TimePickerView.TimePickerBuilder(
            activity,
            object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // The picked date is cut down to its month, shown and used to reload the list.
                    month = DateUtils.formatDate(date, "yyyy-MM")
                    tvTimeSelect.text = month //正常月份
                    onRefresh(mRefreshLayout)
                }
            })
            .setTitleText("回访时间")
            .setTitleColor(ContextCompat.getColor(context, R.color.grayText))
            .setSubmitColor(ContextCompat.getColor(context, R.color.button_blue_color))
            .setDividerColor(ContextCompat.getColor(context, R.color.black))
            .setLineSpacing(2F)
            .setOutSideCancelable(false)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setCenterLabel(false)
            .setRangeDate(minDate,selectedDate)
            .build()
        // 设置默认时间
        if (StringUtils.isNotBlank(tvTimeSelect.text.toString())){
            // Opens the picker on the month already on screen; when that text is blank, it stays
            // on today.
            selectedDate.time = DateUtils.parseYearMonth(tvTimeSelect.text.toString())
        }
        pvTime?.setDate(selectedDate)
        pvTime?.show()
    }

    // ====================== 回调方法（保留空实现以满足接口要求） ======================

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_visit_record
    override fun lazyLoad() {
    }
    override fun showEmpty() {}

    // ====================== 数据回调 ======================

    override fun showVisitRecords(data: List<VisitRecordListBean>) {
        // Per-user mode has no paging, so each result replaces the whole list and only the refresh
        // indicator is ended.
        mRefreshLayout?.finishRefresh()
        adapter?.setNewData(data)
    }

    override fun showVisitRecord(data: VisitRecordBean) {
        mRefreshLayout?.finishRefresh()
        mRefreshLayout?.finishLoadMore()
        // Page 1 replaces the list and clears any earlier "no more data" state, while later pages
        // are appended. For example, page 3 adds its rows below those of pages 1 and 2.
        if (pageIndex == 1) {
            mRefreshLayout.setNoMoreData(false)
            adapter?.setNewData(data.list)
        } else {
            adapter?.addData(data.list)
        }
        if (data.isLastPage) {
            // Shows the end-of-list footer and stops further load-more calls.
            mRefreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }

    override fun hideLoading() {
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (pageIndex > 1) pageIndex--
        mRefreshLayout?.finishRefresh()
        // Any call with pageIndex above 1 steps it back one: at 3 it becomes 2, so the next
        // onLoadMore asks for page 3 again, while page 1 stays as it is.
        mRefreshLayout?.finishLoadMore()
    }

    /**
     * 添加日历提醒
     * @param bean 回访记录
     */
    @SuppressLint("CheckResult")
    private fun addCalendarReminder(bean: VisitRecordListBean?) {
        // Below Android M this does nothing, so no reminder is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Throws if the fragment is no longer attached to an activity. requestEachCombined
            // emits one combined result, which is granted only when both read and write calendar
            // access are granted.
            RxPermissions(activity!!)
                .requestEachCombined(
                    android.Manifest.permission.READ_CALENDAR,
                    android.Manifest.permission.WRITE_CALENDAR
                )
                .subscribe { permission: Permission ->
                    if (permission.granted == true) {
                        // The event's description is the record's user name and mobile number, and
                        // its start time is nextTime parsed as "yyyy-MM-dd HH:mm".
                        CalendarUtils.addEvent(
                            context,
                            "督学回访提醒",
                            "${bean?.userName} ${bean?.mobile}",
                            DateUtils.parseTimeMillis(bean?.nextTime, "yyyy-MM-dd HH:mm"),
                            10
                        )
                    } else {
                        showToast("请在设置里打开星辰学伴的访问日历权限")
                    }
                }
        }
    }

    /**
     * 设置空数据视图
     */
    private fun showEmptyView() {
        // Inflated against mRvList to get its layout params, but not attached to it, because the
        // adapter shows this view itself when the list is empty.
        val customView =
            LayoutInflater.from(context).inflate(R.layout.empty_view, mRvList, false)
        val imageView = customView.findViewById<ImageView>(R.id.ivEmpty)
        val textView = customView.findViewById<TextView>(R.id.tvEmptyText)
        imageView.setImageResource(R.mipmap.pic_no_info)
        textView.text = "暂无回访记录"
        // 配置无数据时的自定义视图
        adapter?.setEmptyView(customView)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request goes out; hideLoading steps it back if the load ends there
        // instead of in showVisitRecord.
        pageIndex++
        // 请求回访列表
        presenter.loadVisitRecords(
            presenter.buildListParams(pageIndex, pageSize, statusFilter, month),
            false
        )
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The per-user list has no pages, so pageIndex is left alone in that branch.
        if (StringUtils.isNotBlank(userId)) {
            presenter.loadVisitRecordList(
                presenter.buildVisitParams(userId, statusFilter, month),
                false
            )
        }else{
            //重置为第一页
            pageIndex = 1
            // 执行分页请求
                presenter.loadVisitRecords(
                    presenter.buildListParams(pageIndex, pageSize, statusFilter, month),
                    false
                )

        }
    }
}

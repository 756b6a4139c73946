/*
 * Shows a paged student list in one of two modes. With no class passed under "param_data" it lists
 * the user's own students; with a class it lists that class's members under a header with class
 * details. initData reads the extra and sets up the header, list and listeners, and initViews then
 * asks the presenter for the counts and page 1. The presenter answers through showLoading,
 * hideLoading, showCount and showClassUser. Every request is built in loadData from the shared
 * pageNum, newStudentFlag and sortIndex, which refresh, load-more, the sort popup, the new-student
 * toggle and the sticky event reset or advance first.
 */
package com.solmerex.duxue.mine.activity

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solmerex.duxue.R
import com.solmerex.duxue.event.PostHomeListEvent
import com.solmerex.duxue.home.activity.StudentDetailsActivity
import com.solmerex.duxue.home.bean.ClassUserBean
import com.solmerex.duxue.home.bean.ClassUserListBean
import com.solmerex.duxue.main.activity.SearchActivity
import com.solmerex.duxue.main.adapter.SortPopAdapter
import com.solmerex.duxue.main.adapter.StudentListAdapter
import com.solmerex.duxue.main.bean.MyClassListBean
import com.solmerex.duxue.mine.bean.ClassTeacherUserCountBean
import com.solmerex.duxue.utils.CallHelper

import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.classes.model.ClassUserPresenter
import app.dialog.BubblePopup
import app.mine.view.ClassTeacherView
import app.util.AppUtils
import app.util.DisplayUtils

import kotlinx.android.synthetic.main.activity_class_student.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description
 *      我的学生成员
 */
class StudentListActivity :
    BaseMvpActivity<ClassUserPresenter>(), ClassTeacherView, OnRefreshListener, OnLoadMoreListener {
    /**
     * Created in initRecyclerView; the listeners in initClickListeners are attached through ?., so
     * that method must run after it.
     */
    private var adapter: StudentListAdapter? = null
    /**
     * Null selects my-students mode and non-null selects class mode, both in initClassInfo and in
     * loadData.
     */
    private var classBean: MyClassListBean? = null
    private var popupHelper: BubblePopup? = null
    /**
     * Toggled between 0 and 1 by isNewStudentLL and sent with both the count request and every
     * list request.
     */
    private var newStudentFlag = 0//0未筛选，1新学员
    /**
     * Position picked in the sort popup; showClassUser indexes sortTitles with it, so it must stay
     * within 0..2.
     */
    private var sortIndex = 0//排序下标
    /**
     * Page 1 replaces the list in showClassUser and any higher page appends to it.
     */
    private var pageNum = 1//页码
    private val pageSize = 10//页长
    /**
     * In my-students mode classBean?.id is null, so this holds the text "null".
     */
    private var classId: String = ""
    private val sortTitles = listOf("全部学员", "托管", "非托管")
    /**
     * Labels for the sort popup: the bare titles from showLoading, or titles with counts from
     * showCount.
     */
    private val sortLabels: MutableList<String> = arrayListOf()

    companion object {}

    override fun initData() {
        setStatusBar()
        val bundle = intent.extras
        // A missing or null extra leaves classBean null, which puts the screen in my-students
        // mode.
        classBean = bundle?.getSerializable("param_data") as MyClassListBean?
        classId = classBean?.id.toString()
        // initClassInfo also creates popupHelper, which showSortPopup needs later.
        initClassInfo()
        initRecyclerView()
        initClickListeners()
    }

    override fun initViews() {
        // The count request carries only classId and newStudentFlag, so a sort change does not
        // refetch counts.
        presenter.loadClassTeacherCount(presenter.buildClassIdParams(classId, newStudentFlag))
        // Only this path asks for a loading indicator; refresh, load-more, sort and the event pass
        // false.
        loadData(true)
    }

    override fun showLoading() {
        sortLabels.clear()
        // Until showCount arrives, the popup shows the titles without counts.
        sortLabels.addAll(sortTitles)
    }

    override fun hideLoading() {
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (pageNum > 1) pageNum--
        mRefreshLayout?.let {
            // Both are finished because this method cannot tell whether a refresh or a load-more
            // started the request.
            it.finishRefresh()
            it.finishLoadMore()
        }
    }

    override fun createPresenter(): ClassUserPresenter {
        return ClassUserPresenter(context, this)
    }

    override fun showCount(bean: ClassTeacherUserCountBean?) {
        sortLabels.clear()
        // The first label sums the two counts, e.g. 7 and 5 give "(12)"; a null bean makes all
        // three labels show "(null)".
        sortLabels.add("全部学员(${bean?.let { it.trusteeshipNum + it.notTrusteeshipNum }})")
        sortLabels.add("托管(${bean?.trusteeshipNum})")
        sortLabels.add("非托管(${bean?.notTrusteeshipNum})")
    }

    override fun showClassUser(data: ClassUserBean) {
        mRefreshLayout?.let {
            it.finishRefresh()
            it.finishLoadMore()
        }
        // Overwrites any label set from the popup, e.g. sortIndex 1 with total 8 gives the second
        // title followed by "(8)".
        topMemberNumTv.text = "${sortTitles[sortIndex]}(${data.total})"
        if (pageNum == 1) {
            // Clears a no-more-data state left by an earlier last page, so load-more works again
            // after a refresh.
            mRefreshLayout.setNoMoreData(false)
            adapter?.setNewData(data.list)
        } else {
            adapter?.addData(data.list)
        }
        if (data.isLastPage) {
            // Stops further load-more gestures until a page-1 response calls setNoMoreData(false).
            mRefreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }

    private fun initClassInfo() {
        popupHelper = BubblePopup(context)
        if (classBean == null) {
            tv_title.text = "我的学生"
            mRightImg.setImageResource(R.mipmap.icon_search_blue_bg)
            topRl.visibility = View.GONE
            tvNum.visibility = View.GONE
            tvVisitTask.visibility = View.GONE
        } else {
            mRightImg.visibility = View.GONE
            tv_title.text = "查看成员"
            classNameTv.text = classBean?.className.toString()
            classTeacherNameTv.text = classBean?.classTeacherName
            memberNumTv.text = classBean?.memberNum.toString()
            // Badge values above 99 show "99+", e.g. 150; zero hides the badge but keeps its
            // space; anything else is shown as is, e.g. 42.
            if (classBean?.returnVisitTaskNum!! > 99) {
                tvNum.text = "99+"
            } else {
                if (classBean?.returnVisitTaskNum == 0) {
                    tvNum.visibility = View.INVISIBLE
                }
                tvNum.text = classBean?.returnVisitTaskNum.toString()
            }
            // Placeholder header until the first list response replaces it with the server total.
            topMemberNumTv.text = "全部学员(${classBean?.memberNum})"
        }
    }

    private fun loadData(showLoading: Boolean) {
        if (classBean == null) {
            // My-students mode sends no class id; class mode adds classId to the same paging, flag
            // and sort values.
            presenter.loadMyClassUsers(
                presenter.buildUserPageParams(pageNum, pageSize, newStudentFlag, sortIndex),
                showLoading
            )
        } else {
            presenter.loadClassUsers(
                presenter.buildClassUserParams(
                    pageNum, pageSize, classId, newStudentFlag, sortIndex
                ), showLoading
            )
        }
    }

    /**
     * 初始化列表数据
     */
    private fun initRecyclerView() {
        mRvList.layoutManager = LinearLayoutManager(context)
        adapter = StudentListAdapter(R.layout.item_class_user_list_layout)
        mRvList?.adapter = adapter
        // The empty view needs the adapter, so it is set up only after the adapter exists.
        initEmptyView()
    }

    private fun initClickListeners() {
        // 600ms 内的重复点击不响应
        val goBackImg = mGoBackImg
        goBackImg.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: last accepted tap at 1000 ms and a new one at 1400 ms gives 400, which is
            // ignored; one at 1700 ms gives 700, which is accepted and recorded. A Checkable view
            // skips the time check.
            if (currentTimeMillis - getLastClickTime(goBackImg) > 600L || goBackImg is Checkable) {
                setLastClickTime(goBackImg, currentTimeMillis)
                finish()
            }
        }
        val rightImg = mRightImg
        rightImg.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(rightImg) > 600L || rightImg is Checkable) {
                setLastClickTime(rightImg, currentTimeMillis)
                // Reachable only in my-students mode, because class mode hides mRightImg.
                openActivity(SearchActivity::class.java)
            }
        }
        val visitTaskTv = tvVisitTask
        visitTaskTv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(visitTaskTv) > 600L || visitTaskTv is Checkable) {
                setLastClickTime(visitTaskTv, currentTimeMillis)
                val bundle = Bundle().apply {
                    putString("class_id", classId)
                }
                // Reachable only in class mode, because my-students mode hides tvVisitTask.
                openActivityWithBundle(VisitTaskActivity::class.java, bundle)
            }
        }
        val memberNumTitleTv = topMemberNumTv
        memberNumTitleTv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(memberNumTitleTv) > 600L || memberNumTitleTv is Checkable) {
                setLastClickTime(memberNumTitleTv, currentTimeMillis)
                showSortPopup()
            }
        }
        val newStudentLayout = isNewStudentLL
        newStudentLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(newStudentLayout) > 600L || newStudentLayout is Checkable) {
                setLastClickTime(newStudentLayout, currentTimeMillis)
                if (newStudentFlag == 0) {
                    newStudentFlag = 1
                    isNewStudentIv.setImageResource(R.mipmap.ic_selected_yellow_bg)
                } else {
                    newStudentFlag = 0
                    isNewStudentIv.setImageResource(R.mipmap.ic_defult_circle_bg)
                }
                // Reloads both the counts and the list with the toggled flag, from page 1.
                pageNum = 1
                initViews()
            }
        }

        // The activity itself handles both gestures; load-more stays off while the rows do not
        // fill the screen.
        mRefreshLayout?.let {
            it.setEnableRefresh(true)
            it.setEnableLoadMore(true)
            it.setOnRefreshListener(this)
            it.setOnLoadMoreListener(this)
            it.setEnableLoadMoreWhenContentNotFull(false)
        }
        adapter?.setOnItemClickListener { adapter, view, position ->
            val redView = view.findViewById<View>(R.id.redView)
            // The row's red marker is hidden at once, without waiting for any reload.
            redView.visibility = View.GONE
            val bean = adapter?.data?.get(position) as ClassUserListBean
            val bundle = Bundle().apply {
                putString("user_id", bean.memberId.toString())
                putString("class_id", bean.classId.toString())
                putInt("is_show_new", bean.isShowNew)
            }
            openActivityWithBundle(StudentDetailsActivity::class.java, bundle)
        }
        adapter?.setOnItemChildClickListener { adapter, _, position ->
            val bean = adapter?.data?.get(position) as ClassUserListBean
            // Whichever child view is registered for clicks opens a call confirmation for that
            // member's mobile number.
            CallHelper.showCallConfirm(context, bean.memberId.toString(), bean.mobile)
        }
        adapter?.setOnItemLongClickListener { adapter, _, position ->
            val bean = adapter?.data?.get(position) as ClassUserListBean
            AppUtils.copyToClipboard(bean.mobile, context)
            showToast("学员手机号复制成功")
            // Returning true consumes the long press, so no plain item click follows it.
            true
        }
    }

    /**
     * 列表为空时显示的布局
     */
    private fun initEmptyView() {
        // Inflated against mRvList without attaching, so its layout params resolve for the list
        // while the adapter decides when to show it.
        val contentView = LayoutInflater.from(context).inflate(
            R.layout.layout_no_class_list,
            mRvList, false
        )
        contentView.findViewById<ImageView>(R.id.iv_no_msg).setImageResource(R.mipmap.ic_no_student)
        contentView.findViewById<TextView>(R.id.tv_no_msg).text = "暂无学生"
        adapter?.emptyView = contentView
    }

    private fun showSortPopup() {
        popupHelper?.setPopupWidth(DisplayUtils.dp2px(180f))
        // A new view and adapter are built on each call, so the popup always shows the current
        // sortLabels.
        val view = LayoutInflater.from(context).inflate(R.layout.popup_sort, null)
        val rvList = view.findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(context)
        val adapter = SortPopAdapter(R.layout.item_text_layout)
        rvList.adapter = adapter
        adapter.setNewData(sortLabels)
        adapter.setOnItemClickListener { _, _, position ->
            sortIndex = position
            // This label is short-lived, because the refresh below leads to showClassUser
            // resetting the header text.
            topMemberNumTv.text = adapter.data[position]
            // Reloads from page 1 with the new sortIndex, so earlier pages of the old order are
            // replaced.
            onRefresh(mRefreshLayout)
            popupHelper?.dismiss()
        }

        popupHelper?.setBubbleContent(view)
        popupHelper?.showWithGravity(topMemberNumTv, Gravity.BOTTOM, 120f)
    }

    /**上拉加载*/
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request; hideLoading gives the page back when it runs with pageNum
        // above 1.
        pageNum++
        loadData(false)
    }

    /**下拉刷新*/
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes showClassUser replace the rows and clear the no-more-data state.
        pageNum = 1
        loadData(false)
    }

    /**
     * Being sticky, an event posted before registration is still delivered on registration. It
     * reloads the list from page 1 without a loading indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onRefreshAdapter(objEvent: PostHomeListEvent) {
        pageNum = 1
        loadData(false)
    }

    override fun getLayoutId() = R.layout.activity_class_student

    override fun isEventBusEnabled() = true
}

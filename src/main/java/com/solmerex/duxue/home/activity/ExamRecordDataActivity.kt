/*
 * Shows one student's answer records for a course and product: a horizontal strip of chapter-type
 * tabs sits above a paged list that supports pull-to-refresh and load-more. The course comes from
 * the launching intent, from the presenter when the intent has none, or from a sticky CourseEvent.
 * Each of these sets courseId and productId, then asks the presenter for chapter types. The
 * presenter answers through showChapters or showChapterTypes, which fill the tabs and call
 * reloadData; showExamRecord then replaces or extends the list. The refresh, load-more and failure
 * callbacks all share pageIndex, so it must always match the page last requested.
 */
package com.solmerex.duxue.home.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.home.presenter.ExamRecordPresenter
import app.home.view.ChapterView
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solmerex.duxue.R
import com.solmerex.duxue.event.CourseEvent
import com.solmerex.duxue.home.adapter.ExamRecordAdapter
import com.solmerex.duxue.home.adapter.ExamRecordTabAdapter
import com.solmerex.duxue.home.bean.ChapterTypeBean
import com.solmerex.duxue.home.bean.CourseBean
import com.solmerex.duxue.home.bean.ExamListBean
import com.solmerex.duxue.home.bean.ExamRecordBean
import com.solmerex.duxue.utils.CallHelper
import com.solmerex.duxue.views.CenterLayoutManager
import kotlinx.android.synthetic.main.activity_exam_record_data.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description: 答题记录列表页面
 */
class ExamRecordDataActivity : BaseMvpActivity<ExamRecordPresenter>(),ChapterView, OnRefreshListener, OnLoadMoreListener {
    companion object{

    }
    /**
     * Both stay 0 until a course is applied, and any record query sent before then carries 0 for
     * each.
     */
    private var courseId = 0
    private var productId = 0
    private var course:CourseBean? = null  //科目
    private var centerLayoutManager: CenterLayoutManager? = null
    private var tabAdapter:ExamRecordTabAdapter? = null
    private var examAdapter:ExamRecordAdapter? = null
    /**
     * The page number starts at 1: reloadData and onRefresh reset it to 1, onLoadMore raises it,
     * and hideLoading lowers it again while it is above 1.
     */
    private var pageIndex = 1
    private var pageSize = 10
    private var userId:String = ""
    private var userMobile:String = ""
    /**
     * -1 means no tab is chosen yet, and the value is passed as is to the tab adapter and to
     * record queries.
     */
    private var navigationId = -1
    private var navigationName = ""
    /**
     * Level 1 makes a record tap open ExamDetailsActivity and any other level opens
     * ExamRecordDialogActivity; the level is also sent with every record query.
     */
    private var level = 1


    override fun getLayoutId(): Int {
        return R.layout.activity_exam_record_data
    }

    override fun initData() {
        setStatusBar()
        // toString on a missing extra gives the text "null", so userId and userMobile hold "null"
        // rather than staying empty when the extra is absent.
        userId = intent?.extras?.getString("user_id").toString()
        userMobile = intent?.extras?.getString("user_mobile").toString()
        // A missing course_data leaves course null, which makes initViews fetch the course through
        // the presenter.
        course = intent?.extras?.getSerializable("course_data") as CourseBean?

        initRecyclerViews()
        bindListeners()
    }

    override fun isEventBusEnabled() = true

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true) //在接收的地方，订阅方法参数sticky=true
    fun onDataEvent(event: CourseEvent) {
        // Handled once: a later page for another student must not receive this choice.
        EventBus.getDefault().removeStickyEvent(event)
        // A null payload changes nothing; unlike initCourseInfo, this path keeps the current level
        // and tab and calls loadChapterTypesForNav.
        event.data?.let {
            course = it
            courseId = it.id
            productId = it.productId
            tvCourseName.text = it.name
            tvProductName.text = it.productName
            //章节信息
            presenter?.loadChapterTypesForNav(presenter.buildCategoryParams(userId, courseId, productId))
        }
    }

    /**
     * An intent course is applied directly; otherwise the presenter loads the user's course and
     * returns it through showCourse.
     */
    override fun initViews() {
        course?.let{
            initCourseInfo(it)
        }?:run{
            presenter.loadCourse(presenter.buildUserParams(userId))
        }
    }
    override fun showCourse(bean: CourseBean?) {
        initCourseInfo(bean)
    }

    /**
     * A non-empty list selects its first tab, so [id 7, level 2, …] gives navigationId 7 and level
     * 2; an empty list keeps the previous selection but still reloads.
     */
    override fun showChapters(data: List<ChapterTypeBean>) {
        if (data.isNotEmpty()){
            level = data[0].level
            navigationId = data[0].id
            navigationName = data[0].navigationName
        }
        // The selected id is set before the new data, so the tabs bound by setNewData already see
        // it.
        tabAdapter?.setSelectedIdWithoutRefresh(navigationId)
        tabAdapter?.setNewData(data)
        reloadData()
    }

    /**
     * Keeps the navigationId set by initCourseInfo and looks up its tab to take that tab's level
     * and scroll to it; when no tab matches, level stays unchanged and no scroll is made.
     */
    override fun showChapterTypes(data: List<ChapterTypeBean>) {
        tabAdapter?.setSelectedIdWithoutRefresh(navigationId)
        tabAdapter?.setNewData(data)
        for (i in data.indices){
            if (navigationId == data[i].id){
                level = data[i].level
                // The scroll is posted 500 ms later, after setNewData has replaced the tabs.
                viewHelper.postDelayed(Runnable{
                    smoothScrollTabTo(centerLayoutManager,i)
                },500)
                break
            }
        }
        reloadData()
    }

    override fun showExamRecord(data: ExamRecordBean) {
        // Each response hands the adapter the current tab's level, id and name.
        examAdapter?.setExamFilter(level, navigationId, navigationName)

        mRefreshLayout?.finishRefresh()
        mRefreshLayout?.finishLoadMore()
        // Page 1 replaces the list and clears any earlier no-more-data state; later pages append
        // to it.
        if (pageIndex == 1){
            mRefreshLayout.setNoMoreData(false)
            examAdapter?.setNewData(data.list)
        }else{
            examAdapter?.addData(data.list)
        }
        // A last page turns off load-more until the next page-1 response clears it.
        if (data.isLastPage){
            mRefreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }

    override fun hideLoading() {
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (pageIndex > 1) pageIndex--
        mRefreshLayout?.finishRefresh()
        mRefreshLayout?.finishLoadMore()
    }

    override fun createPresenter(): ExamRecordPresenter = ExamRecordPresenter(activityContext, this)
    /**
     * 初始化recycleView
     */
    private fun initRecyclerViews() {
        // The tab strip scrolls horizontally at the custom speed set below.
        centerLayoutManager = CenterLayoutManager(activityContext)
        centerLayoutManager?.scrollSpeed = 160f
        centerLayoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        tabRv.layoutManager = centerLayoutManager
        tabAdapter = ExamRecordTabAdapter(R.layout.item_exam_record_tab)
        tabRv.adapter = tabAdapter

        mRvList.layoutManager = LinearLayoutManager(activityContext)
        examAdapter = ExamRecordAdapter(R.layout.item_exam_record)
        mRvList?.adapter = examAdapter
        //界面加载完成之前，先给他一个空布局。
        initEmptyView()
    }
    /**
     * 空布局
     */
    fun initEmptyView() {
        // The view is inflated against mRvList for layout parameters but is not attached; the
        // adapter shows it only while it has no rows.
        val view: View = LayoutInflater.from(activityContext).inflate(R.layout.layout_loading, mRvList, false)
        val ivLoading = view.findViewById<ImageView>(R.id.ivLoading)
        val tvEmpty = view.findViewById<TextView>(R.id.tvHint)
        tvEmpty.text = "暂无做题记录"
        examAdapter?.emptyView = view
    }

    /**
     * 监听事件
     */
    private fun bindListeners() {
        mRefreshLayout?.setEnableRefresh(true)
        mRefreshLayout?.setEnableLoadMore(true)
        mRefreshLayout?.setOnRefreshListener(this)
        mRefreshLayout?.setOnLoadMoreListener(this)
        // Load-more does not trigger while the list is shorter than the screen.
        mRefreshLayout?.setEnableLoadMoreWhenContentNotFull(false)

        // Each listener drops taps that come within 600 ms of the last accepted tap on the same
        // view, unless that view is Checkable.
        ivBack.setOnClickListener(BackClickListener(ivBack, 600L, this))
        btnLocalCall.setOnClickListener(LocalCallClickListener(btnLocalCall, 600L, this))
        btnFictitiousCall.setOnClickListener(FictitiousCallClickListener(btnFictitiousCall, 600L, this))
        tvSwitchCourse.setOnClickListener(SwitchCourseClickListener(tvSwitchCourse, 600L, this))

        // A tab tap scrolls the tab into view, copies the tapped bean's level, id and name,
        // highlights it, and reloads from page 1.
        tabAdapter?.setOnItemClickListener { adapter, view, position ->
            smoothScrollTabTo(centerLayoutManager,position)
            (adapter?.data?.get(position) as ChapterTypeBean).apply {
                this@ExamRecordDataActivity.level = level
                this@ExamRecordDataActivity.navigationId = id
                this@ExamRecordDataActivity.navigationName = navigationName
            }
            tabAdapter?.setSelectedId(navigationId)
            reloadData()
        }

        examAdapter?.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            // The level at the time of the tap decides which screen opens and which extras it
            // receives.
            val bean = (adapter.data[position] as ExamListBean)
            if (level == 1){
                bundle.putString("user_id", userId)
                bundle.putInt("chapter_id", bean.id)
                bundle.putInt("chapter_record_id", bean.chapterRecordId)
                bundle.putString("navigation_name", navigationName)
                openActivityWithBundle(ExamDetailsActivity::class.java, bundle)
            }else{
                bundle.putString("user_id", userId)
                bundle.putInt("navigation_id", navigationId)
                bundle.putSerializable("exam_data", bean)
                openActivityWithBundle(ExamRecordDialogActivity::class.java, bundle)
            }
        }

    }

    /**
     * Tab changes and new chapter lists come through here; it passes true as the last argument,
     * while refresh and load-more pass false.
     */
    private fun reloadData(){
        pageIndex = 1
        presenter?.loadExamRecords(presenter.buildExamRecordParams(pageIndex, pageSize, courseId, productId, navigationId, userId, level), true)
    }
    //上拉加载
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request, and hideLoading lowers it on failure: if page 3
        // fails it drops back to 2, so the next pull asks for 3 again.
        ++pageIndex
        presenter?.loadExamRecords(presenter.buildExamRecordParams(pageIndex, pageSize, courseId, productId, navigationId, userId, level), false)

    }
    // 下拉刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        presenter?.loadExamRecords(presenter.buildExamRecordParams(pageIndex, pageSize, courseId, productId, navigationId, userId, level), false)
    }

    /**
     * All four listener classes share this check: a tap counts only if more than interval ms have
     * passed since the time stored for target.
     */
    private class BackClickListener(private val target: View, private val interval: Long, private val activity: ExamRecordDataActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // With the last tap at 1000 and an interval of 600, a tap at 1500 is ignored (500 is
            // not more than 600) and a tap at 1700 is accepted.
            if ((currentTime - getLastClickTime(target)) > interval || target is Checkable) {
                setLastClickTime(target, currentTime) //再次赋值当前点击的时间
                activity.finish()
            }
        }
    }

    private class LocalCallClickListener(private val target: View, private val interval: Long, private val activity: ExamRecordDataActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            if ((currentTime - getLastClickTime(target)) > interval || target is Checkable) {
                setLastClickTime(target, currentTime) //再次赋值当前点击的时间
                CallHelper.showLocalCallDialog(activity.activityContext,activity.userMobile)
            }
        }
    }

    private class FictitiousCallClickListener(private val target: View, private val interval: Long, private val activity: ExamRecordDataActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            if ((currentTime - getLastClickTime(target)) > interval || target is Checkable) {
                setLastClickTime(target, currentTime) //再次赋值当前点击的时间
                CallHelper.showCallConfirm(activity.activityContext,activity.userId,activity.userMobile)
            }
        }
    }

    private class SwitchCourseClickListener(private val target: View, private val interval: Long, private val activity: ExamRecordDataActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            if ((currentTime - getLastClickTime(target)) > interval || target is Checkable) {
                setLastClickTime(target, currentTime) //再次赋值当前点击的时间
                val bundle = Bundle()
                bundle.putString("user_id", activity.userId)
                // The current course is passed even when it is still null.
                bundle.putSerializable("course_data",activity.course)
                bundle.putInt("select_type",1)
                activity.openActivityWithBundle(CourseSelectActivity::class.java, bundle)
                activity.overridePendingTransition(R.anim.center_zoom_in, 0)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including each return from a screen opened here, using the current
        // userId and userMobile.
        CallHelper.tryCall(activityContext,userId,userMobile)
    }


    private fun smoothScrollTabTo(manager: CenterLayoutManager?, position: Int){
        // Without a layout manager no scroll is made; each call builds a fresh RecyclerView.State.
        if (manager == null) return
        manager.smoothScrollToPosition(tabRv,RecyclerView.State(),position)
    }

    private fun initCourseInfo(bean:CourseBean?){
        // A null bean does nothing, so a null course from showCourse leaves the tabs and the list
        // unloaded.
        bean?.let {
            course = it
            courseId = bean.id
            productId = bean.productId
            tvCourseName.text = it.name
            tvProductName.text = it.productName
            // The course's own level and tab become the selection, and showChapterTypes later
            // matches that tab by navigationId.
            level = it.level
            navigationId = it.navigationId
            navigationName = it.navigationName
            //章节信息
            presenter?.loadChapterTypes(presenter.buildCategoryParams(userId, courseId, productId))
        }
    }


}

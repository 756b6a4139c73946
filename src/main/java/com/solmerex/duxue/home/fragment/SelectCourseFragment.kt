/*
 * Shows a pickable list whose content depends on selectType: with 0 it lists the courses under a
 * product, otherwise it lists chapter types in a two-column grid. initView reads the arguments,
 * builds the one adapter that matches selectType and attaches its click listener. Data is never
 * fetched on start; it arrives only after loadCourses(productId) asks ChapterCoursePresenter,
 * which answers through showCourses or showChapterTypes. Those callbacks and the click listeners
 * keep the current choice in fields, and the public getters read them back.
 */
package com.solmerex.duxue.home.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.home.presenter.ChapterCoursePresenter
import app.home.view.ChapterCourseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.home.adapter.SelectChapterTypeAdapter
import com.solmerex.duxue.home.adapter.SelectCourseAdapter
import com.solmerex.duxue.home.bean.ChapterTypeBean
import com.solmerex.duxue.home.bean.CourseBean
import com.solmerex.duxue.views.AutoLineLayoutManager
import kotlinx.android.synthetic.main.frag_select_fragment.*

/**
 * 选择课程
 * selectType 为 0 时展示商品下的课程，否则展示章节类型
 */
class SelectCourseFragment : BaseMvpFragment<ChapterCoursePresenter>(), ChapterCourseView {

    // ==================== 成员变量 ====================

    private var userId: String = ""
    // majorId, together with userId, is used only when chapter types are loaded through
    // buildCategoryParams.
    private var majorId: Int = 0
    // Starts from the courseId argument and is handed to SelectCourseAdapter when it is built.
    // showCourses keeps it if the new list contains it and otherwise replaces it with the first
    // entry.
    private var courseId: Int = 0
    // Not read from the arguments, so it stays empty until showCourses finds a course or a course
    // is clicked.
    private var courseName: String? = ""
    private var navigationId: Int = 0
    private var navigationName: String? = ""
    // Starts at 1 and is only overwritten from a ChapterTypeBean.
    private var level: Int = 1
    // Set once in initView. It decides both which adapter exists and which presenter call
    // loadCourses makes.
    private var selectType: Int = 0

    // Only the adapter matching selectType is ever created. The other stays null, so every ?. call
    // on it does nothing.
    private var courseAdapter: SelectCourseAdapter? = null
    private var chapterTypeAdapter: SelectChapterTypeAdapter? = null

    // ==================== 公共方法 ====================

    /**
     * 获取当前选中的课程ID
     */
    fun getCourseId(): Int = courseId

    /**
     * 获取当前选中的课程名称
     */
    fun getCourseName(): String = courseName ?: ""

    /**
     * 获取当前选中的章节类型ID
     */
    fun getNavigationId(): Int = navigationId

    /**
     * 获取当前选中的章节类型名称
     */
    fun getNavigationName(): String = navigationName ?: ""

    /**
     * 获取当前选中的层级
     */
    fun getLevel(): Int = level

    /**
     * 根据商品ID加载课程（selectType 为 0）或章节类型
     */
    fun loadCourses(productId: Int) {
        // The branch uses this fragment's own selectType, so the same productId loads courses or
        // chapter types depending on how the page was created.
        if (selectType == 0) {
            // If there is no presenter, the request is silently skipped.
            presenter?.let { p ->
                p.loadCourses(p.buildProductParams(productId))
            }
        } else {
            presenter?.let { p ->
                p.loadChapterTypes(p.buildCategoryParams(userId, majorId, productId))
            }
        }
    }

    // ==================== MVP 回调 ====================

    /**
     * 课程展示
     */
    override fun showCourses(data: List<CourseBean>) {
        // Keeps the previous choice when it is still offered. For example, courseId 7 with
        // incoming ids [5, 7] stays 7 and takes that item's name, while courseId 0 with the same
        // list becomes 5.
        var found = false
        for (course in data) {
            if (courseId == course.courseId) {
                courseId = course.courseId
                courseName = course.courseName
                found = true
                break
            }
        }
        // On an empty list neither branch runs, so courseId and courseName keep their old values
        // while the list is cleared.
        if (!found && data.isNotEmpty()) {
            courseId = data[0].courseId
            courseName = data[0].courseName
        }
        // The adapter is given the selected course id, not a row index. It is set before
        // setNewData redraws the rows, so the new rows are bound with the selection already in
        // place.
        courseAdapter?.setSelectedPosition(courseId)
        courseAdapter?.setNewData(data)
    }

    /**
     * 章节类型展示
     */
    override fun showChapterTypes(data: List<ChapterTypeBean>) {
        var found = false
        for (type in data) {
            // Same rule as showCourses: a remembered navigationId wins, and otherwise the first
            // type supplies level, id and name together.
            if (navigationId == type.id) {
                level = type.level
                navigationId = type.id
                navigationName = type.navigationName
                found = true
                break
            }
        }
        if (!found && data.isNotEmpty()) {
            level = data[0].level
            navigationId = data[0].id
            navigationName = data[0].navigationName
        }
        // The chapter type id is set as the selection before the new list is drawn.
        chapterTypeAdapter?.setSelectedPosition(navigationId)
        chapterTypeAdapter?.setNewData(data)
    }

    override fun showEmpty() {
        // Delegates explicitly to the ChapterCourseView implementation of showEmpty.
        super<ChapterCourseView>.showEmpty()
    }

    // ==================== 内部方法 ====================

    /**
     * 初始化RecyclerView（区分课程/章节类型展示样式）
     */
    fun initRecyclerViews() {
        if (selectType == 0) {
            // 商品课程使用自适应布局
            mRecyclerView?.layoutManager = AutoLineLayoutManager(context)
            mRecyclerView?.isNestedScrollingEnabled = false
            // The adapter captures courseId as it is in initView, before any data has arrived.
            courseAdapter = SelectCourseAdapter(courseId, R.layout.de_select_product_item)
            mRecyclerView?.adapter = courseAdapter
        } else {
            // 章节类型使用两列网格布局
            mRecyclerView?.layoutManager = GridLayoutManager(context, 2)
            chapterTypeAdapter = SelectChapterTypeAdapter(navigationId, R.layout.de_select_major_item)
            mRecyclerView?.adapter = chapterTypeAdapter
        }
    }

    /**
     * 设置Item点击事件
     */
    fun setupItemListeners() {
        // Attaches only to the adapter that exists. The cast throws a ClassCastException if a row
        // is not a CourseBean.
        courseAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val data = adapter?.getData()?.get(position)
                val courseBean = data as CourseBean
                courseId = courseBean.courseId
                courseName = courseBean.courseName
                courseAdapter?.setSelectedPositionAndRefresh(courseId)
            }
        })

        chapterTypeAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val data = adapter?.getData()?.get(position)
                val chapterTypeBean = data as ChapterTypeBean
                level = chapterTypeBean.level
                navigationId = chapterTypeBean.id
                navigationName = chapterTypeBean.navigationName
                chapterTypeAdapter?.setSelectedPositionAndRefresh(navigationId)
            }
        })
    }

    // ==================== BaseFragment 必须实现 ====================

    override fun createPresenter(): ChapterCoursePresenter {
        return ChapterCoursePresenter(context, this)
    }

    override fun getLayoutId(): Int = R.layout.frag_select_fragment

    override fun initView() {
        // Bundle.getInt already returns 0 for a missing key, so the elvis defaults only matter
        // when there are no arguments at all.
        userId = arguments?.getString("userId") ?: ""
        majorId = arguments?.getInt("majorId") ?: 0
        courseId = arguments?.getInt("courseId") ?: 0
        navigationId = arguments?.getInt("navigationId") ?: 0
        selectType = arguments?.getInt("selectType") ?: 0

        // The arguments must be read first, because selectType picks the adapter and
        // courseId/navigationId seed it. Listeners must come after, because they attach through ?.
        // to the adapter that was just built.
        initRecyclerViews()
        setupItemListeners()
    }

    // Left empty on purpose: the content is loaded only when another page calls loadCourses.
    override fun lazyLoad() {
    }

    override fun initData() {
    }

    companion object {
        /**
         * 创建新实例的工厂方法
         */
        fun newInstance(
            userId: String,
            majorId: Int,
            courseId: Int,
            navigationId: Int,
            selectType: Int
        ): SelectCourseFragment {
            val fragment = SelectCourseFragment()
            val args = Bundle()
            args.putString("userId", userId)
            args.putInt("majorId", majorId)
            args.putInt("courseId", courseId)
            args.putInt("navigationId", navigationId)
            // These keys must match the ones read in initView. A key that is missing there reads
            // back as 0.
            args.putInt("selectType", selectType)
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Drives the home student list through a fixed chain of presenter calls. initData loads the
 * courses of the current major. showProducts picks the first course, whose classes come back in
 * showProductClasses. selectGrade picks a class and reloads page 1 of the students, which arrive
 * in showClassUser. The major and class selection, sort order, new-student flag and the conditions
 * from the screen popup are stored in fields. loadStudents reads them on every page request.
 * Refresh, load-more, detail updates and failures all move the same pageIndex.
 */
package com.solmerex.duxue.main.fragment

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.BubblePopup
import app.home.view.ProductView
import app.session.UserSession
import app.util.DisplayUtils
import app.util.StringUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.jalvonor.common_lib.common.UserInfoInstance
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.shehuan.nicedialog.ViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.event.PostHomeListEvent
import com.solmerex.duxue.home.activity.StudentDetailsActivity
import com.solmerex.duxue.home.adapter.DialogSelectCourseAdapter
import com.solmerex.duxue.home.adapter.HomeListAdapter
import com.solmerex.duxue.home.adapter.HomeSelectCourseAdapter
import com.solmerex.duxue.home.adapter.SelectGradeAdapter
import com.solmerex.duxue.home.bean.ClassUserBean
import com.solmerex.duxue.home.bean.ClassUserListBean
import com.solmerex.duxue.home.bean.ItemBean
import com.solmerex.duxue.home.bean.ProductBean
import com.solmerex.duxue.home.bean.ProductClassBean
import com.solmerex.duxue.home.bean.ScreenListBean
import com.solmerex.duxue.main.activity.MainActivity
import com.solmerex.duxue.main.adapter.LeftScreenPopAdapter
import com.solmerex.duxue.main.adapter.RightScreenPopAdapter
import com.solmerex.duxue.main.adapter.SortPopAdapter
import com.solmerex.duxue.presenters.home.HomePresenter
import com.solmerex.duxue.utils.CallHelper
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

/**
 * 首页：学员列表
 */
class HomeFragment : BaseMvpFragment<HomePresenter>(), ProductView, OnRefreshListener, OnLoadMoreListener {

    /**
     * Passed unchanged to both presenter param builders on every page request.
     */
    var filterFlag = 0//0未筛选，1新学员
    /**
     * Chooses the param builder in loadStudents: 1 drops the class ids, and 0 sends the selected
     * class. onActivityResult only relabels the major in mode 0.
     */
    var queryType = 0//0单专业，1全部专业
    var majorName: String = ""
    /**
     * Serialized sections that were last confirmed. showScreenPopup parses this to reopen, and a
     * blank value makes it build fresh sections.
     */
    var screenJson: String = ""//已确定的筛选条件
    /**
     * Null means no screen conditions. buildScreenParams rebuilds it from mScreenListBean, and it
     * takes effect with the next loadStudents.
     */
    var queryParams: HashMap<String, Any>? = null
    /**
     * Working sections edited in the open screen popup. It is replaced each time the popup opens.
     */
    var mScreenListBean: MutableList<ScreenListBean> = arrayListOf()
    /**
     * Holds whichever popup was shown last, either the sort bubble or the screen popup.
     */
    var popupWindow: PopupWindow? = null

    private var majorId = 0
    /**
     * 0 and an empty classIds mean no class is chosen; selectGrade sets this state when the class
     * list is empty.
     */
    private var classId = 0
    private var classIds = ""
    /**
     * Index into sortLabels, kept as a string for the request.
     */
    private var orderType = "0"
    /**
     * 1-based. Refresh, load-more, the update event and the failure rollback all change this one
     * counter.
     */
    private var pageIndex = 1//页码
    private val pageSize = 10//页长
    private var adapter: HomeListAdapter? = null
    private var courseAdapter: HomeSelectCourseAdapter? = null
    private var gradeAdapter: SelectGradeAdapter? = null
    /**
     * Classes of the selected course. selectGrade reads from it by position, and the grade dialog
     * shows it.
     */
    private var productClasses: List<ProductClassBean> = arrayListOf()
    /**
     * Positions that are restored as the selection when the grade dialog opens.
     */
    private var coursePosition = 0
    private var gradePosition = 0
    private val sortLabels = listOf("默认排序", "最近回访", "信息完整度")//orderType 为其下标
    /**
     * Grid sections of the screen popup and the request key of each.
     */
    private val screenKeys = mapOf("学历" to "education", "考试城市" to "examCity", "科室" to "department")

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun getLayoutId() = R.layout.fragment_home

    override fun createPresenter() = HomePresenter(mActivityContext, this)

    override fun isEventBusEnabled() = true

    /**
     * Reads the saved major and the campus before the lists and listeners are set up.
     */
    override fun initView() {
        majorId = UserSession.getCategoryId()
        majorName = UserSession.getCategoryName()
        tvMajor.text = majorName
        tvCampus.text = UserInfoInstance.instance.userInfo.campusName
        initRecyclerView()
        initListeners()
    }

    /**
     * Starts the course → class → student chain.
     */
    override fun initData() {
        loadProducts()
    }

    override fun lazyLoad() {
    }

    private fun initRecyclerView() {
        mTopRecyclerView.layoutManager = LinearLayoutManager(mActivityContext, RecyclerView.HORIZONTAL, false)
        courseAdapter = HomeSelectCourseAdapter(R.layout.item_home_select_course)
        mTopRecyclerView.adapter = courseAdapter
        // A course tap reloads that course's classes, and the students then follow.
        courseAdapter?.setOnItemClickListener { _, _, position -> selectCourse(position) }

        mRecyclerView.layoutManager = LinearLayoutManager(mActivityContext)
        adapter = HomeListAdapter(R.layout.home_student_list_item)
        mRecyclerView.adapter = adapter
        // The empty view is inflated against the list without attaching, and the adapter shows it
        // when there are no students.
        val empty = LayoutInflater.from(mActivityContext).inflate(R.layout.layout_no_class_list, mRecyclerView, false)
        empty.findViewById<ImageView>(R.id.iv_no_msg).setImageResource(R.mipmap.ic_no_student)
        empty.findViewById<TextView>(R.id.tv_no_msg).text = "暂无学生"
        adapter?.emptyView = empty
        adapter?.setOnItemClickListener { adapter, _, position ->
            openStudent(adapter.data[position] as ClassUserListBean)
        }
        // The call button asks to confirm a call to the student's number. Any other child view
        // opens the details, like a row tap.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as ClassUserListBean
            if (view.id == R.id.tv_student_call_phone) {
                CallHelper.showCallConfirm(mActivityContext, bean.memberId.toString(), bean.mobile)
            } else {
                openStudent(bean)
            }
        }
    }

    private fun initListeners() {
        llSearch.setOnClickListener(SearchClickListener(llSearch, 600L, this))
        llCampus.setOnClickListener(MyCampusClickListener(llCampus, 600L, this))
        llSelectMajor.setOnClickListener(SelectMajorClickListener(llSelectMajor, 600L, this))
        isWholeLl.setOnClickListener(WholeMajorToggleListener(isWholeLl, 600L, this))
        icDownMore.setOnClickListener(SelectGradeClickListener(icDownMore, 600L, this))
        newStudentLl.setOnClickListener(NewStudentToggleListener(newStudentLl, 600L, this))
        sortLl.setOnClickListener(SecondaryActionClickListener(sortLl, 600L, this))
        screenLl.setOnClickListener(PrimaryActionClickListener(screenLl, 600L, this))
        // Load-more is not offered while the list is shorter than the screen.
        mRefreshLayout?.let {
            it.setEnableRefresh(true)
            it.setEnableLoadMore(true)
            it.setOnRefreshListener(this)
            it.setOnLoadMoreListener(this)
            it.setEnableLoadMoreWhenContentNotFull(false)
        }
    }

    /**
     * Ids go as strings; the new-student flag is passed as an int.
     */
    private fun openStudent(bean: ClassUserListBean) {
        val bundle = Bundle().apply {
            putString("user_id", bean.memberId.toString())
            putString("class_id", bean.classId.toString())
            putInt("is_show_new", bean.isShowNew)
        }
        launchActivityWithBundle(StudentDetailsActivity::class.java, bundle)
    }

    /**
     * 加载当前专业的课程，随后加载其班级和学员
     */
    private fun loadProducts() {
        // Uses the campus id from the logged-in user's info together with the current major id.
        presenter.loadProducts(presenter.buildMajorParams(majorId, UserInfoInstance.instance.userInfo.campusId))
    }

    /**
     * Highlights the course, then asks for its classes. The reply goes to showProductClasses. The
     * position must be inside the course list, or reading its classId fails.
     */
    private fun selectCourse(position: Int) {
        coursePosition = position
        courseAdapter?.setSelectedPositionAndRefresh(position)
        presenter.loadProductClasses(presenter.buildDivideRuleParams(courseAdapter!!.data[position].classId))
    }

    /**
     * An empty class list clears the class filter.
     */
    private fun selectGrade(position: Int) {
        // getOrNull turns an empty class list into null. That yields class 0, no ids and an empty
        // label. A class named A with 12 members shows as "A(12人)".
        val bean = productClasses.getOrNull(position)
        gradePosition = position
        classId = bean?.id ?: 0
        classIds = bean?.classIds ?: ""
        tvClass.text = if (bean == null) "" else "${bean.className}(${bean.memberNum}人)"
        gradeAdapter?.setSelectedPositionAndRefresh(position)
        reloadFirstPage()
    }

    /**
     * The filter map is copied, since the presenter writes the page keys into the map it gets.
     */
    private fun loadStudents(showLoading: Boolean) {
        // A null filter map stays null.
        val params = queryParams?.let { HashMap(it) }
        if (queryType == 1) {
            presenter.loadClassUsers(presenter.buildPageParams(pageIndex, pageSize, orderType, filterFlag, params), showLoading)
        } else {
            presenter.loadClassUsers(
                presenter.buildClassParams(pageIndex, pageSize, classId, classIds, orderType, filterFlag, params),
                showLoading
            )
        }
    }

    /**
     * Starts again at page 1 with the loading indicator. Selecting a grade or a sort uses this.
     */
    fun reloadFirstPage() {
        pageIndex = 1
        loadStudents(true)
    }

    /**
     * With no courses, the class list is cleared and selectGrade(0) runs, so the students still
     * reload without a class filter. Otherwise the first course is selected.
     */
    override fun showProducts(lists: List<ProductBean>) {
        courseAdapter?.setNewData(lists)
        if (lists.isEmpty()) {
            productClasses = arrayListOf()
            selectGrade(0)
        } else {
            selectCourse(0)
        }
    }

    /**
     * gradeAdapter exists only after the grade dialog has opened once. Selecting the first class
     * reloads page 1.
     */
    override fun showProductClasses(classes: List<ProductClassBean>) {
        productClasses = classes
        gradeAdapter?.setNewData(classes)
        selectGrade(0)
    }

    override fun showClassUser(classUserBean: ClassUserBean) {
        // Stops whichever refresh or load-more indicator is running.
        hideLoading()
        // Page 1 replaces the list and re-enables load-more; later pages append to it.
        if (pageIndex == 1) {
            mRefreshLayout?.setNoMoreData(false)
            adapter?.setNewData(classUserBean.list)
        } else {
            adapter?.addData(classUserBean.list)
        }
        // The last page turns off further load-more until page 1 is loaded again.
        if (classUserBean.isLastPage) {
            mRefreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * 学员列表加载失败
     */
    override fun showLoading() {
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (pageIndex > 1) pageIndex--
        hideLoading()
    }

    /**
     * Both calls are made because this method does not track which gesture started the load.
     */
    override fun hideLoading() {
        mRefreshLayout?.finishRefresh()
        mRefreshLayout?.finishLoadMore()
    }

    /**
     * No loading indicator, since the pull-to-refresh header already shows progress.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        loadStudents(false)
    }

    /**
     * The page is advanced before the request. For example, from page 2 it asks for page 3, and if
     * that fails, showLoading steps back to 2.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        loadStudents(false)
    }

    /**
     * 学员详情已更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshList(event: PostHomeListEvent) {
        // Reloads page 1 without the loading indicator, so the list shows the updated details.
        pageIndex = 1
        loadStudents(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request and result code pair is read as a major choice. Other results and a
        // null intent change nothing. Missing extras give an empty name and id 0.
        if (requestCode == 2001 && resultCode == 2 && data != null) {
            majorName = data.getStringExtra("major_name") ?: ""
            majorId = data.getIntExtra("major_id", 0)
            // Saves the choice so that the next initView starts from it.
            UserSession.setCategoryName(majorName)
            UserSession.setCategoryId(majorId)
            // The label changes only in single-major mode, but the courses reload in both modes.
            if (queryType == 0) {
                tvMajor.text = majorName
            }
            loadProducts()
        }
    }

    /**
     * 选择年级：上方课程，下方其班级
     */
    fun showSelectGradeDialog() {
        // Bottom sheet with a 3-column course grid above a 2-column class grid for the chosen
        // course.
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_select_grade)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val courseList = holder.convertView.findViewById<RecyclerView>(R.id.mRecyclerView1)
                    // Marks the course that is currently selected on the page, or id 0 when there
                    // is none.
                    val courses = DialogSelectCourseAdapter(
                        courseAdapter?.data?.getOrNull(coursePosition)?.classId ?: 0,
                        R.layout.item_dialog_select_course
                    )
                    courseList.layoutManager = GridLayoutManager(mActivityContext, 3)
                    courseList.adapter = courses
                    courses.setNewData(courseAdapter?.data)
                    // Marks the course in the dialog, then selectCourse fetches its classes.
                    // showProductClasses fills this dialog's class grid and reloads students for
                    // the first class.
                    courses.setOnItemClickListener { _, _, position ->
                        courses.selectedClassId = courses.data[position].classId
                        courses.notifyDataSetChanged()
                        selectCourse(position)
                    }
                    val gradeList = holder.convertView.findViewById<RecyclerView>(R.id.mRecyclerView2)
                    gradeList.layoutManager = GridLayoutManager(mActivityContext, 2)
                    // A new adapter each time the dialog opens. The field points at it, so later
                    // class results refresh this dialog.
                    gradeAdapter = SelectGradeAdapter(R.layout.de_select_major_item)
                    gradeList.adapter = gradeAdapter
                    // The selection is set before the data, so the first draw already marks the
                    // current class.
                    gradeAdapter?.setSelectedPosition(gradePosition)
                    gradeAdapter?.setNewData(productClasses)
                    // Picking a class applies it and closes the dialog.
                    gradeAdapter?.setOnItemClickListener { _, _, position ->
                        selectGrade(position)
                        dialog.dismiss()
                    }
                    holder.setOnClickListener(R.id.tvClose, DialogDismissClickListener(dialog))
                }
            })
            .setDimAmount(0.3f)
            .setGravity(Gravity.BOTTOM)
            .setOutCancel(true)
            .show(childFragmentManager)
    }

    /**
     * Bubble list of the sort labels, 180dp wide. The current choice is matched by the text shown
     * in tvSort.
     */
    fun showSortPopup() {
        val popup = BubblePopup(mActivityContext)
        popup.setPopupWidth(DisplayUtils.dp2px(180f))
        val view = LayoutInflater.from(mActivityContext).inflate(R.layout.popup_sort, null)
        val rvList = view.findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(mActivityContext)
        val sortAdapter = SortPopAdapter(R.layout.item_text_layout)
        sortAdapter.setSelectedText(tvSort.text.toString())
        rvList.adapter = sortAdapter
        sortAdapter.setNewData(sortLabels)
        // The position becomes the order type. For example, the third label gives "2".
        sortAdapter.setOnItemClickListener { _, _, position ->
            orderType = position.toString()
            tvSort.text = sortLabels[position]
            popup.dismiss()
            reloadFirstPage()
        }
        popup.setBubbleContent(view)
        popup.showWithGravity(sortLl, Gravity.BOTTOM, 120f)
        popupWindow = popup
    }

    /**
     * Opens on the confirmed conditions; unconfirmed edits are dropped with the popup.
     */
    fun showScreenPopup() {
        // Each opening starts from a fresh object tree, so edits touch only mScreenListBean until
        // they are confirmed.
        mScreenListBean = if (StringUtils.isBlank(screenJson)) buildScreenList() else
            Gson().fromJson(screenJson, object : TypeToken<MutableList<ScreenListBean>>() {}.type)
        val view = LayoutInflater.from(mActivityContext).inflate(R.layout.popup_screen, null)
        val rvLeft = view.findViewById<RecyclerView>(R.id.rvLeft)
        val rvRight = view.findViewById<RecyclerView>(R.id.rvRight)
        val leftAdapter = LeftScreenPopAdapter(R.layout.item_left_screen)
        val rightAdapter = RightScreenPopAdapter(R.layout.item_right_screen)
        val rightManager = LinearLayoutManager(mActivityContext)
        rvLeft.layoutManager = LinearLayoutManager(mActivityContext)
        rvRight.layoutManager = rightManager
        rvLeft.adapter = leftAdapter
        rvRight.adapter = rightAdapter
        leftAdapter.setNewData(mScreenListBean)
        rightAdapter.setNewData(mScreenListBean)
        // Both adapters share the same section list, so a left position is also the right list's
        // position of that section.
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setSelectedPosition(position)
            rightManager.scrollToPositionWithOffset(position, 0)
        }
        // position is the index of the section. Indexes 1 and 4 follow the order of the fixed
        // "其他信息" section built in buildScreenList.
        rightAdapter.setOnItemChildClickListener { _, v, position ->
            val bean = mScreenListBean[position]
            when (v.id) {
                R.id.llSend -> showVisitTimePicker(bean, rightAdapter)
                R.id.is_pay_off -> toggleOption(bean.items[1], rightAdapter)
                R.id.has_examinee -> presenter.showLoopViewOptionPicker(
                    requireActivity(), v.findViewById(R.id.tvHasExaminee), "毕业年份", bean
                )
                R.id.has_activity -> toggleOption(bean.items[4], rightAdapter)
            }
        }
        val tvReset = view.findViewById<TextView>(R.id.tvReset)
        // Reset, confirm and the dimmed background each use a 600 ms click guard.
        tvReset.setOnClickListener(PopupResetClickListener(tvReset, 600L, this))
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
        tvConfirm.setOnClickListener(ScreenConfirmClickListener(tvConfirm, 600L, this))
        val viewBg = view.findViewById<View>(R.id.viewBg)
        viewBg.setOnClickListener(PopupDismissClickListener(viewBg, 600L, this))
        // Full-screen and focusable, shown below the screen button.
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow?.showAsDropDown(screenLl)
    }

    /**
     * 筛选项：年龄区间、上次回访时间、其他信息及基础表单中的选项。
     * 其他信息依次为：校区、首次报考、毕业年份、班主任、应届毕业，校区与班主任只作展示。
     */
    private fun buildScreenList(): MutableList<ScreenListBean> {
        // member may be null, and then the teacher item has no content.
        val member = UserInfoInstance.instance.userInfo.member
        // The three fixed sections come first. buildScreenParams and the popup's click handling
        // rely on their item indexes.
        val list = arrayListOf(
            ScreenListBean("年龄区间", listOf(ItemBean())),
            ScreenListBean("上次回访时间", listOf(ItemBean())),
            ScreenListBean("其他信息", listOf(
                ItemBean(infoContent = UserInfoInstance.instance.userInfo.campusName), ItemBean(), ItemBean(),
                ItemBean(infoContent = member?.teacherName), ItemBean()
            ))
        )
        // Without the activity or its form info, only the three fixed sections remain. Empty
        // option lists are skipped.
        val form = (activity as MainActivity?)?.formInfo
        mapOf("学历" to form?.educations, "考试城市" to form?.examCitys, "科室" to form?.departments)
            .forEach { (title, options) ->
                if (!options.isNullOrEmpty()) {
                    // Each option becomes an unselected item that carries its text.
                    list.add(ScreenListBean(title, options.map { ItemBean(content = it) }))
                }
            }
        return list
    }

    private fun showVisitTimePicker(bean: ScreenListBean, rightAdapter: RightScreenPopAdapter) {
        // Opens at today's date. The month index is 0-based, so month 0 and day 5 give a date
        // ending in "-01-05".
        val today = Calendar.getInstance()
        DatePickerDialog(mActivityContext, { _, year, month, day ->
            bean.items[0].infoContent = String.format("%d-%02d-%02d", year, month + 1, day)
            rightAdapter.notifyDataSetChanged()
        }, today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH]).show()
    }

    /**
     * 不限 → 是 → 否 → 不限
     */
    private fun toggleOption(item: ItemBean, rightAdapter: RightScreenPopAdapter) {
        // Any other value, including null, moves to "是", so a fresh item starts the cycle.
        item.infoContent = when (item.infoContent) {
            "是" -> "否"
            "否" -> null
            else -> "是"
        }
        rightAdapter.notifyDataSetChanged()
    }

    /**
     * 组装筛选条件
     */
    fun buildScreenParams() {
        // The local put drops null and blank values, so conditions that are not set are absent
        // from the map.
        val params = HashMap<String, Any>()
        fun put(key: String, value: String?) {
            if (!value.isNullOrBlank()) params[key] = value
        }
        for (bean in mScreenListBean) {
            // Sections are matched by title. Other titles are looked up in screenKeys and send
            // their selected options joined by commas, so A and B selected give "A,B". Nothing
            // selected gives an empty string that put drops. Titles missing from screenKeys send
            // nothing.
            when (bean.content) {
                "年龄区间" -> {
                    put("minAge", bean.items[0].minValue)
                    put("maxAge", bean.items[0].maxValue)
                }
                "上次回访时间" -> put("minVisitTime", bean.items[0].infoContent)
                "其他信息" -> {
                    put("isFirst", bean.items[1].infoContent)
                    put("graduationYear", bean.items[2].infoContent)
                    put("isCurrentGraduation", bean.items[4].infoContent)
                }
                else -> screenKeys[bean.content]?.let { key ->
                    put(key, bean.items.filter { it.select }.joinToString(",") { it.content ?: "" })
                }
            }
        }
        // Replaces all earlier conditions at once.
        queryParams = params
    }
}

/*
 * Shows a student's education details on a tab hosted by StudentInfoActivity and lets the user
 * edit each field through pickers, dialogs or a school-search screen. newInstance stores a
 * StudentInfoBean in the arguments, initView keeps the host activity and wires the row listeners,
 * lazyLoad hands the student and member ids to the presenter, and initData copies the bean into
 * the text views. Edits go to the presenter, which shows the picker; for school and major the
 * fragment itself writes the view and sends a one-field update. The school choice comes back from
 * SchoolSearchDialogActivity as an EventBus ItemStateEvent, and the major choice comes back
 * through an EduMajorDialog callback.
 */
package com.solmerex.duxue.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView
import app.argument.bindArgument
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.home.view.StudentView
import app.ui.PinyinUtils
import app.util.DateUtils
import app.util.StringUtils
import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.event.ItemStateEvent
import com.solmerex.duxue.home.activity.SchoolSearchDialogActivity
import com.solmerex.duxue.home.activity.StudentInfoActivity
import com.solmerex.duxue.home.bean.EduMajorsBean
import com.solmerex.duxue.home.bean.StudentInfoBean
import com.solmerex.duxue.presenters.home.StudentInfoPresenter
import com.solmerex.duxue.views.EduMajorDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

class StudentEduInfoFragment : BaseMvpFragment<StudentInfoPresenter>(),
    StudentView {
    /**
     * Read from the argument bundle under "param_data", the same key newInstance writes, so it is
     * null when the fragment was created with a null bean.
     */
    val pramData: StudentInfoBean? by bindArgument("param_data")

    /**
     * Assigned in initView and null before that; onItemClick and the major callback dereference it
     * with !!, so they require initView to have run.
     */
    private var studentActivity: StudentInfoActivity? = null

    /**
     * onItemClick is an EventBus subscriber, so this must stay true for school selections to reach
     * this fragment.
     */
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * 初始化View
     */
    override fun initView() {
        // The cast throws ClassCastException if another activity hosts the fragment, and
        // bindClickListeners calls requireView, so the fragment's view must already exist here.
        this.studentActivity = activity as StudentInfoActivity
        bindClickListeners()
    }

    /**
     * MAIN delivery is required because the handler writes to a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onItemClick(event: ItemStateEvent) {
        // Type 0 is the value the graduation-academy row puts in the launch bundle, so only school
        // selections are handled; other types are ignored.
        if (event.type == 0) {
            val tv_graduation_academy = requireView().findViewById<TextView>(R.id.tv_graduation_academy)
            tv_graduation_academy.text = event.name
            // Sends one field, "graduateSchool". A null name clears the label and is sent as an
            // empty string.
            presenter.updateStudentInfo(
                presenter.buildSingleUpdateParams(
                    studentActivity!!.userId, "graduateSchool", event.name ?: ""
                )
            )
        }

    }

    /**
     * 数据列表懒加载时的初始化方法
     */
    override fun lazyLoad() {
        // Copying the property to a local value lets the null check smart-cast it, so the same
        // instance is used for both the member id and the activity.
        val activity = studentActivity
        if (activity != null) {
            val bean = pramData
            // A fragment built with a null bean keeps the presenter's student id as it is.
            bean?.let { this.presenter.setStudentId(it.id) }
            this.presenter?.memberId = activity.userId
            this.presenter?.activity = activity
        }
    }

    override fun createPresenter(): StudentInfoPresenter {
        return StudentInfoPresenter(context, this)
    }


    /**
     * The incoming string is treated as a graduation year: DateUtils.getAge converts it, as
     * initData does for bean.graduationYear, and the result fills the graduation-years row.
     */
    override fun showMessage(data: String) {
        val tv_graduation_years = requireView().findViewById<TextView>(R.id.tv_graduation_years)
        tv_graduation_years.text = DateUtils.getAge(data)
    }


    /**
     * 显示数据
     */
    override fun initData() {
        // With a null bean no view is written, so every row keeps its layout text.
        pramData?.let { bean ->
            val tv_first_exams = requireView().findViewById<TextView>(R.id.tv_first_exams)
            tv_first_exams.text = bean.isFirst
            val tv_fresh_graduate = requireView().findViewById<TextView>(R.id.tv_fresh_graduate)
            tv_fresh_graduate.text = bean.isCurrentGraduation
            val tv_edu_education = requireView().findViewById<TextView>(R.id.tv_edu_education)
            tv_edu_education.text = bean.education
            val tv_graduation_academy = requireView().findViewById<TextView>(R.id.tv_graduation_academy)
            tv_graduation_academy.text = bean.graduateSchool
            val tv_graduation_time = requireView().findViewById<TextView>(R.id.tv_graduation_time)
            tv_graduation_time.text = bean.graduationYear
            val tv_graduation_years = requireView().findViewById<TextView>(R.id.tv_graduation_years)
            // The years row has no field of its own; it is derived from graduationYear each time.
            val age = DateUtils.getAge(bean.graduationYear)
            tv_graduation_years.text = age
            val tv_edu_major = requireView().findViewById<TextView>(R.id.tv_edu_major)
            tv_edu_major.text = bean.examName
            // The value "1" shows 考技能, any other non-blank value shows 不考技能, and a blank or null
            // value leaves the row unchanged.
            if (StringUtils.isNotBlank(bean.skillsTest)) {
                if (bean.skillsTest == "1") {
                    val tv_skills_status = requireView().findViewById<TextView>(R.id.tv_skills_status)
                    tv_skills_status.text = "考技能"
                } else {
                    val tv_skills_status = requireView().findViewById<TextView>(R.id.tv_skills_status)
                    tv_skills_status.text = "不考技能"
                }
            }
            val rb_drive_yes = requireView().findViewById<TextView>(R.id.tv_last_score)
            rb_drive_yes.text = bean.lastScore
        }
    }

    /**
     * Code 2 selects the form's majors, 3 its departments, and any other code an empty list; each
     * entry is wrapped with its pinyin. The list is also empty while the activity or its formList
     * is null.
     */
    private fun buildMajors(i: Int): List<EduMajorsBean> {
        val list: MutableList<EduMajorsBean> = ArrayList()
        val majorList: List<String>
        if (i == 2) {
            majorList = studentActivity?.formList?.majors ?: listOf()
        } else if (i == 3) {
            majorList = studentActivity?.formList?.departments ?: listOf()
        } else {
            majorList = listOf()
        }
        majorList?.forEach {
            val bean = EduMajorsBean()
            bean.major = it
            bean.pinyin = PinyinUtils.getInstance().getPinyin(it)
            list.add(bean)
        }
        return list
    }

    /**
     * 构建年份选项 生成从当前年份前40年到后5年的年份列表
     */
    private fun buildYearOptions(): List<String> {
        // 获取当前的年份
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // 创建一个字符串类型的列表用于存放年份选项
        val years = mutableListOf<String>()
        // 当前年份之前的40年
        for (i in 40 downTo 1) {
            years.add((currentYear - i).toString().trim())
        }
        // 当前年份及之后的5年
        for (i in 0..5) {
            years.add((currentYear + i).toString().trim())
        }
        // 返回生成的年份列表
        return years
    }


    /**
     * 绑定每个组件的点击监听器
     */
    fun bindClickListeners() {
        // Every row uses the same debounce. With taps at t, t+400 and t+700, the second tap is
        // dropped (400 is not above 600) and the third is accepted (700 > 600). The timestamp is
        // stored only on accepted taps, so dropped taps do not extend the wait, and Checkable
        // views skip the check.
        val rl_first_exams = requireView().findViewById<RelativeLayout>(R.id.rl_first_exams)
        rl_first_exams.setOnClickListener { view: View ->
            // 上次点击时间
            val lastClickTime = view.getLastClickTime()
            val currentTimeMillis = System.currentTimeMillis()
            // 超过600ms才能再次点击
            if (currentTimeMillis - lastClickTime > 600L || view is Checkable) {
                //两次点击间隔不能少于600ms
                view.setLastClickTime(currentTimeMillis)
                if (presenter != null) {
                    // 是否首次参加考试
                    val isFirstTitle = getString(R.string.student_is_first_exam)
                    val isFirstPickerList = resources.getStringArray(R.array.yes_or_no)
                    val tv_first_exams = requireView().findViewById<TextView>(R.id.tv_first_exams)
                    // The leading number is a code passed unchanged to the presenter, and each
                    // checkbox picker here uses a different one (3, 4, 2, 5). The picker is given
                    // the TextView to show the choice.
                    presenter.showCheckBoxOptionPicker(3, isFirstTitle, isFirstPickerList, tv_first_exams)
                }
            }
        }
        val rl_fresh_graduate = requireView().findViewById<RelativeLayout>(R.id.rl_fresh_graduate)
        rl_fresh_graduate.setOnClickListener { view: View ->
            // 上次点击时间
            val lastClickTime = view.getLastClickTime()
            val currentTimeMillis = System.currentTimeMillis()
            // 超过600ms才能再次点击
            if (currentTimeMillis - lastClickTime > 600L || view is Checkable) {
                //两次点击间隔不能少于600ms
                view.setLastClickTime(currentTimeMillis)
                if (presenter != null) {
                    // 是否应届毕业生
                    val isFreshTitle = getString(R.string.student_is_fresh_graduate)
                    // This row reuses the same yes_or_no array as the first-exam row.
                    val isFreshPickerList = resources.getStringArray(R.array.yes_or_no)
                    val tv_fresh_graduate = requireView().findViewById<TextView>(R.id.tv_fresh_graduate)
                    presenter.showCheckBoxOptionPicker(
                        4, isFreshTitle, isFreshPickerList, tv_fresh_graduate
                    )
                }
            }
        }
        val rl_skills_status = requireView().findViewById<RelativeLayout>(R.id.rl_skills_status)
        rl_skills_status.setOnClickListener { view: View ->
            // 上次点击时间
            val lastClickTime = view.getLastClickTime()
            val currentTimeMillis = System.currentTimeMillis()
            // 超过600ms才能再次点击
            if (currentTimeMillis - lastClickTime > 600L || view is Checkable) {
                //两次点击间隔不能少于600ms
                view.setLastClickTime(currentTimeMillis)
                if (presenter != null) {
                    val skillsStatusTitle = getString(R.string.student_skills_test)
                    // Unlike the yes/no rows, this picker takes its options from the skills_test
                    // array, while initData maps the stored value "1" to its own fixed labels.
                    val skillsStatusPickerList = resources.getStringArray(R.array.skills_test)
                    val tv_skills_status = requireView().findViewById<TextView>(R.id.tv_skills_status)
                    presenter.showCheckBoxOptionPicker(
                        2, skillsStatusTitle, skillsStatusPickerList, tv_skills_status
                    )
                }
            }
        }
        val rl_last_score = requireView().findViewById<RelativeLayout>(R.id.rl_last_score)
        rl_last_score.setOnClickListener { view: View ->
            // 上次点击时间
            val lastClickTime = view.getLastClickTime()
            val currentTimeMillis = System.currentTimeMillis()
            // 超过600ms才能再次点击
            if (currentTimeMillis - lastClickTime > 600L || view is Checkable) {
                //两次点击间隔不能少于600ms
                view.setLastClickTime(currentTimeMillis)
                if (presenter != null) {
                    val tv_last_score = requireView().findViewById<TextView>(R.id.tv_last_score)
                    // This row only opens the presenter's text-input dialog on the last-score
                    // view; the fragment sends no update here.
                    presenter.showTextInputDialog("上次成绩", "请输入上次成绩", tv_last_score)
                }
            }
        }
        val rl_edu_education = requireView().findViewById<RelativeLayout>(R.id.rl_edu_education)
        rl_edu_education.setOnClickListener { view: View ->
            // 上次点击时间
            val lastClickTime = view.getLastClickTime()
            val currentTimeMillis = System.currentTimeMillis()
            // 超过600ms才能再次点击
            if (currentTimeMillis - lastClickTime > 600L || view is Checkable) {
                //两次点击间隔不能少于600ms
                view.setLastClickTime(currentTimeMillis)
                // When formList or its educations list is null, the tap is still recorded but no
                // picker opens.
                val eduEducation: Array<String>? =
                    studentActivity?.formList?.educations?.toTypedArray()
                if (eduEducation != null) {
                    if (presenter != null) {
                        val eduEducationTitle = getString(R.string.student_education)
                        val tv_edu_education = requireView().findViewById<TextView>(R.id.tv_edu_education)
                        presenter.showCheckBoxOptionPicker(
                            5, eduEducationTitle, eduEducation, tv_edu_education
                        )
                    }
                }
            }
        }
        val rl_graduation_academy = requireView().findViewById<RelativeLayout>(R.id.rl_graduation_academy)
        rl_graduation_academy.setOnClickListener { view: View ->
            // 上次点击时间
            val lastClickTime = view.getLastClickTime()
            val currentTimeMillis = System.currentTimeMillis()
            // 超过600ms才能再次点击
            if (currentTimeMillis - lastClickTime > 600L || view is Checkable) {
                //两次点击间隔不能少于600ms
                view.setLastClickTime(currentTimeMillis)
                // 学校名称弹框
                val bundle = Bundle()
                // Type 0 is the value onItemClick checks when the result returns. The whole form
                // list travels serialized under "param_data".
                bundle.putInt("type", 0)
                bundle.putSerializable("param_data", studentActivity?.formList)
                launchActivityWithBundle(SchoolSearchDialogActivity::class.java, bundle)
                // The bottom slide-in animation is applied to the launch that has just started, so
                // it must follow the launch call.
                studentActivity?.overridePendingTransition(R.anim.anim_bottom_in, 0)
            }
        }
        val rl_graduation_time = requireView().findViewById<RelativeLayout>(R.id.rl_graduation_time)
        rl_graduation_time.setOnClickListener { view: View ->
            // 上次点击时间
            val lastClickTime = view.getLastClickTime()
            val currentTimeMillis = System.currentTimeMillis()
            // 超过600ms才能再次点击
            if (currentTimeMillis - lastClickTime > 600L || view is Checkable) {
                //两次点击间隔不能少于600ms
                view.setLastClickTime(currentTimeMillis)
                if (presenter != null) {
                    // 毕业时间年份选择
                    val tv_graduation_time = requireView().findViewById<TextView>(R.id.tv_graduation_time)
                    // The year list is rebuilt on each tap, so its range follows the current year.
                    presenter.showLoopViewOptionPicker(2, tv_graduation_time, getString(R.string.student_graduation_year), buildYearOptions())
                }
            }
        }
        val rl_edu_major = requireView().findViewById<RelativeLayout>(R.id.rl_edu_major)
        rl_edu_major.setOnClickListener { view: View ->
            // 上次点击时间
            val lastClickTime = view.getLastClickTime()
            val currentTimeMillis = System.currentTimeMillis()
            // 超过600ms才能再次点击
            if (currentTimeMillis - lastClickTime > 600L || view is Checkable) {
                //两次点击间隔不能少于600ms
                view.setLastClickTime(currentTimeMillis)
                // 弹出专业选择
                showMajorDialog(2)
            }
        }
    }

    /**
     * The dialog shows the entries built for this position. A selection writes the label and sends
     * an "examName" update only when position is 2; for other positions the choice is not handled.
     */
    private fun showMajorDialog(position: Int) {
        EduMajorDialog(buildMajors(position)).setOnMajorClickListener(object : EduMajorDialog.OnMajorClickListener {
            override fun onSelected(major: String) {
                if (position == 2) {
                    val tv_edu_major = requireView().findViewById<TextView>(R.id.tv_edu_major)
                    tv_edu_major.text = major
                    presenter.updateStudentInfo(
                        presenter.buildSingleUpdateParams(
                            studentActivity!!.userId, "examName", major
                        )
                    )
                }
            }
        }).showDialog(studentActivity?.supportFragmentManager)
    }

    override fun getLayoutId(): Int {
        // Every requireView().findViewById lookup in this class expects its ids in this layout.
        return R.layout.dx_education_layout
    }


    companion object {
        /**
         * The bean is stored as a Serializable under "param_data", which pramData reads back. A
         * null bean is allowed and leads to the empty paths in lazyLoad and initData.
         */
        fun newInstance(bean: StudentInfoBean?): StudentEduInfoFragment {
            val fragment = StudentEduInfoFragment()
            val args = Bundle()
            args.putSerializable("param_data", bean)
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Shows and edits the work section of a student record: work unit, unit grade, department and
 * whether the student heads an institution. `newInstance` stores a `StudentInfoBean` in the
 * arguments, `initData` copies its fields into the row TextViews, and `lazyLoad` hands the student
 * id, member id and host activity to the presenter. Department edits use an `EduMajorDialog` built
 * from the host's `formList`. Work-unit edits open `SchoolSearchDialogActivity`, and the chosen
 * name comes back as an EventBus `ItemStateEvent`. Both paths write the new text, then send a
 * single-field update through the presenter, while grade and institution-head choices go to the
 * presenter's option picker together with the TextView to fill.
 */
package com.solmerex.duxue.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import app.argument.bindArgument
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.home.view.StudentView
import app.ui.PinyinUtils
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

/**
 * 学生信息 职务工作Fragment
 */
class StudentWorkFragment : BaseMvpFragment<StudentInfoPresenter>() ,StudentView {
    /**
     * Reads the value that `newInstance` stores under the same "param_data" key, so the two keys
     * must stay equal; it is null when the fragment was built with a null bean.
     */
    private val pramData: StudentInfoBean? by bindArgument("param_data")
    /**
     * Set only in `initView`; every handler reads it, and some dereference it with `!!`.
     */
    private var activity: StudentInfoActivity? = null


    //创建一个为Bean传值
    companion object {
        fun newInstance(bean: StudentInfoBean?): StudentWorkFragment {
            val fragment = StudentWorkFragment()
            val bundle = Bundle()
            bundle.putSerializable("param_data", bean)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_student_work
    }


    override fun createPresenter(): StudentInfoPresenter {
        return StudentInfoPresenter(
            context,
            this
        )
    }


    override fun isEventBusEnabled(): Boolean {
        return true
    }


    override fun initView() {

        // The `as` cast throws ClassCastException if this fragment is hosted by any other
        // activity.
        this.activity = getActivity() as StudentInfoActivity
        //点击事件
        setupClickListeners()

    }

    /**
     * Blank `isMechanismDuty` leaves the layout's default text; "0" shows 否 and any other
     * non-blank value shows 是.
     */
    override fun initData() {
        val bean = pramData
        if (bean != null) {
            requireView().findViewById<TextView>(R.id.tv_work_unit).text = bean.workUnit
            requireView().findViewById<TextView>(R.id.tv_units_grade).text = bean.company
            requireView().findViewById<TextView>(R.id.tv_work_department).text = bean.department
            if (StringUtils.isNotBlank(bean.isMechanismDuty)) {
                if ("0" == bean.isMechanismDuty) {
                    requireView().findViewById<TextView>(R.id.tv_work_mechanism).text = "否"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_work_mechanism).text ="是"
                }
            }
        }
    }


    /**
     * Does nothing until `initView` has stored the host activity.
     */
    override fun lazyLoad() {
        //传单个ID，得到唯一的记录
        activity?.let { act ->
            // A fragment built with a null bean keeps the presenter's student id as it is.
            this.pramData?.let { student -> presenter.setStudentId(student.id) }
            presenter?.setMemberId(act.userId)
            presenter?.setActivity(act)
        }
    }


    /**
     * 专业或部门列表  type:2  专业；3 部门
     */
    fun getMajorList(type: Int): List<EduMajorsBean> {
        val educationList: MutableList<EduMajorsBean> = ArrayList()

        var majors: List<String>? = null

        // Type 2 reads majors and type 3 reads departments; any other type, or a null `formList`,
        // yields an empty list.
        if (type == 2) {
            activity?.formList?.let {
                majors = it.majors
            }
        } else if (type == 3) {
            activity?.formList?.let {
                majors = it.departments
            }
        }

        if (majors != null) {
            // Each name becomes a bean that carries the name and its pinyin from `PinyinUtils`, in
            // source order.
            for (major in majors!!) {
                // 创建新的 EduMajorsBean 对象
                val educationMajors = EduMajorsBean().apply {
                    this.major = major
                    this.pinyin = PinyinUtils.getInstance().getPinyin(major)
                }

                // 添加到列表中
                educationList.add(educationMajors)
            }

        }
        return educationList
    }


    private fun setupClickListeners() {

        //设置工作单位点击跳转工作单位搜索页面
        val workUnit = requireView().findViewById<View>(R.id.rl_work_unit)

        workUnit.setOnClickListener {
            // 600ms 内的重复点击忽略
            val timeStamp = System.currentTimeMillis()
            // Debounce: with a last accepted click at 1000 ms, a click at 1500 ms (gap 500) is
            // dropped and one at 1700 ms (gap 700) proceeds; Checkable views skip the check, and
            // only accepted clicks move the stored time.
            if (timeStamp - getLastClickTime(workUnit) > 600L ||
                workUnit is Checkable
            ) {
                setLastClickTime(workUnit, timeStamp)
                val bundle = Bundle()
                bundle.putInt("type", 1)//1 代表工作单位
                // Type 1 tells the search screen to pick a work unit; the result does not return
                // here but arrives through `onItemClick`.
                bundle.putSerializable("param_data", activity?.formList)
                launchActivityWithBundle(SchoolSearchDialogActivity::class.java, bundle)
                // Slides the new screen in from the bottom and gives the outgoing screen no
                // animation (0).
                activity?.overridePendingTransition(
                    R.anim.anim_bottom_in,
                    0
                )

            }
        }

        //设置工作单位级别的点击事件
        val unitsGrade = requireView().findViewById<View>(R.id.rl_units_grade)

        unitsGrade.setOnClickListener {
            val timeStamp = System.currentTimeMillis()
            if (timeStamp - getLastClickTime(unitsGrade) > 600L ||
                unitsGrade is Checkable
            ) {
                setLastClickTime(unitsGrade, timeStamp)
                // The picker opens only when the host and its company list both exist; otherwise
                // the click is silently consumed.
                if (activity != null) activity!!.formList?.companys?.toTypedArray()?.let {
                    presenter?.showCheckBoxOptionPicker(
                        6,
                        getString(R.string.mine_str_work_units_grade),
                        it,
                        requireView().findViewById<TextView>(R.id.tv_units_grade)
                    )
                }


            }
        }


        //设置工作部门
        val workDepartment = requireView().findViewById<View>(R.id.rl_work_department)

        workDepartment.setOnClickListener {
            val timeStamp = System.currentTimeMillis()
            if (timeStamp - getLastClickTime(workDepartment) > 600L ||
                workDepartment is Checkable
            ) {
                setLastClickTime(workDepartment, timeStamp)
                //部门数据源 type=3
                showMajorDialog(3)
            }
        }

        //设置是否为机构负责人
        val mechanism = requireView().findViewById<View>(R.id.rl_work_mechanism)

        mechanism.setOnClickListener {
            val timeStamp = System.currentTimeMillis()
            if (timeStamp - getLastClickTime(mechanism) > 600L ||
                mechanism is Checkable
            ) {
                setLastClickTime(mechanism, timeStamp)
                // Option set 1 uses the `is_principal` array, and the picker fills
                // `tv_work_mechanism`.
                presenter?.showCheckBoxOptionPicker(
                    1, "是否为机构负责人",
                    resources.getStringArray(R.array.is_principal),
                    requireView().findViewById<TextView>(R.id.tv_work_mechanism)
                )
            }
        }
    }







    /**
     * A selection first shows the name in `tv_work_department`, then sends a "department" update
     * keyed by the host's userId.
     */
    private fun showMajorDialog(type: Int) {
        val dialog = EduMajorDialog(getMajorList(type))
            .setOnMajorClickListener(object : EduMajorDialog.OnMajorClickListener {
                override fun onSelected(major: String) {
                    requireView().findViewById<TextView>(R.id.tv_work_department).text = major
                    //更新部门
                    presenter.updateStudentInfo(
                        presenter.buildSingleUpdateParams(
                            activity!!.userId,
                            "department",
                            major
                        )
                    )
                }

            })
        dialog.showDialog(activity?.supportFragmentManager)
    }



    /**
     * Only delegates to the `StudentView` default and adds no behaviour of its own.
     */
    override fun showStudentInfo(bean: StudentInfoBean?) {
        super.showStudentInfo(bean)
    }


    /**
     * Delivered on the main thread so it can touch views; `requireView` throws if the event lands
     * after this fragment's view is destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onItemClick(event: ItemStateEvent) {

        // Only type 1 (work unit) is handled, and events of any other type are ignored here.
        if (event.type == 1) {
            requireView().findViewById<TextView>(R.id.tv_work_unit).text = event.name
            //工作单位
            presenter.updateStudentInfo(
                presenter.buildSingleUpdateParams(
                    activity!!.userId,
                    "workUnit",
                    event.name
                )
            )
        }


    }



}

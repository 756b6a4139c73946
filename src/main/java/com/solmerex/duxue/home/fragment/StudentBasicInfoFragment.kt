/*
 * Shows one student's basic profile and lets the user edit single fields through the presenter's
 * dialogs and pickers. newInstance stores the StudentInfoBean under "param_data". initView casts
 * the host to StudentInfoActivity and wires the row listeners, and initData copies the bean into
 * the text views. lazyLoad passes the student id, member id and host activity to the presenter.
 * The address row opens ChooseCityActivity, and the chosen address comes back as an EventBus
 * AddressStateEvent, which getAddress splits and sends to the presenter. Each row listener ignores
 * repeat clicks using a last-click time stored on its view.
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
import app.util.DateUtils
import app.util.StringUtils
import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.event.AddressStateEvent
import com.solmerex.duxue.home.activity.StudentInfoActivity
import com.solmerex.duxue.home.bean.StudentInfoBean
import com.solmerex.duxue.mine.activity.ChooseCityActivity
import com.solmerex.duxue.presenters.home.StudentInfoPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudentBasicInfoFragment : BaseMvpFragment<StudentInfoPresenter>(), StudentView {
    /**
     * Null until initView runs; lazyLoad, getAddress and AddressClickListener all read it, and
     * getAddress dereferences it with !!.
     */
    private var studentActivity: StudentInfoActivity? = null

    /**
     * Reads the argument that newInstance writes under the same key, so it is null when the
     * fragment was built with a null bean.
     */
    val pramData: StudentInfoBean? by bindArgument("param_data")

    override fun lazyLoad() {
        // Does nothing until initView has set studentActivity. A fragment created without the
        // "param_data" bean keeps the presenter's student id as it is.
        studentActivity?.let {
            pramData?.let { bean -> presenter.setStudentId(bean.id) }
            presenter?.memberId = it.userId
            presenter?.setActivity(it)
        }
    }

    override fun getLayoutId(): Int = R.layout.fg_student_basic_info

    override fun initView() {
        // An as-cast to a non-null type, so it throws if the fragment is not attached or is hosted
        // by any other activity.
        studentActivity = activity as StudentInfoActivity // 获取宿主 Activity

        setupClickListeners()
    }

    override fun initData() {
        // With no bean, every view keeps its layout text.
        val bean = pramData ?: return
        // 通过 requireView() 或 getView() 访问控件
        requireView().findViewById<TextView>(R.id.tv_phone).text = bean.mobile
        requireView().findViewById<TextView>(R.id.tv_nickname).text = bean.nickName
        requireView().findViewById<TextView>(R.id.tv_name).text = bean.realName
        requireView().findViewById<TextView>(R.id.tv_userId).text = bean.id.toString()
        requireView().findViewById<TextView>(R.id.tv_sex).text = bean.sex
        requireView().findViewById<TextView>(R.id.tv_birthday).text = bean.birthDate
        // Shown age is derived from birthDate rather than stored in the bean.
        requireView().findViewById<TextView>(R.id.tv_age).text = DateUtils.getAge(bean.birthDate)
        requireView().findViewById<TextView>(R.id.tv_branchSchool).text = bean.campusName

        // Joined with single spaces, for example "广东 深圳 南山", which is the format getAddress splits
        // back apart; with a blank province the row keeps its layout text.
        if (StringUtils.isNotBlank(bean.province)) {
            requireView().findViewById<TextView>(R.id.tv_address).text =
                bean.province + " " + bean.city + " " + bean.district
        }

        requireView().findViewById<TextView>(R.id.tv_detailed_address).text = bean.address
    }

    fun setupClickListeners() {
        // Every row gets its own listener with the same 600 ms repeat-click window and a reference
        // back to this fragment.
        requireView().findViewById<RelativeLayout>(R.id.rl_name).let {
            it.setOnClickListener(NameClickListener(it, 600L, this))
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_sex).let {
            it.setOnClickListener(SexClickListener(it, 600L, this))
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_birthday).let {
            it.setOnClickListener(BirthdayClickListener(it, 600L, this))
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_address).let {
            it.setOnClickListener(AddressClickListener(it, 600L, this))
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_detailed_address).let {
            it.setOnClickListener(DetailedAddressClickListener(it, 600L, this))
        }
    }

    /**
     * Delivered on the main thread because it writes to views; isEventBusEnabled returning true
     * turns on event delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAddress(event: AddressStateEvent?) {
        // Type 3 is the same value AddressClickListener passes as into_type_flag; events of any
        // other type are ignored.
        if (event != null && event.type == 3) {
            requireView().findViewById<TextView>(R.id.tv_address).text = event.address
            // Reads back the text just set. "A B C D" gives four parts, of which only the first
            // three are used; an empty address gives a single empty part, so the province is
            // empty.
            val regionsStr: Array<String> = requireView().findViewById<TextView>(R.id.tv_address).text.toString().splitBySpace()
            var province = ""
            var city = ""
            var district = ""

            if (regionsStr.size == 1) {
                province = regionsStr[0]
            } else if (regionsStr.size == 2) {
                province = regionsStr[0]
                city = regionsStr[1]
            } else if (regionsStr.size >= 3) {
                province = regionsStr[0]
                city = regionsStr[1]
                district = regionsStr[2]
            }
            // The user id comes from the host activity, not from the bean.
            presenter.updateStudentInfo(presenter.buildAddressParams(studentActivity!!.userId, province, city, district))
        }
    }

    // 空格(" ")拆分字符串，返回字符串数组
    fun String.splitBySpace(): Array<String> {
        // Consecutive spaces produce empty elements, which then fill the city or district slots.
        return this.split(" ").toTypedArray()
    }

    override fun isEventBusEnabled() = true

    override fun createPresenter(): StudentInfoPresenter {
        return StudentInfoPresenter(context, this)
    }

    // Ignores repeated clicks within the interval, except on checkable views
    class NameClickListener(
        private val clickedView: View, private val interval: Long, private val fragment: StudentBasicInfoFragment
    ) : View.OnClickListener {
        /**
         * Acts only when more than interval ms have passed since the last recorded click, or the
         * view is Checkable. With a last click at 1000 and interval 600, a click at 1500 (500 ms
         * later) is dropped, and a click at 1700 (700 ms later) is handled and recorded.
         */
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()

            val lastClickTime = clickedView.getLastClickTime()
            if (currentTime - lastClickTime > interval || clickedView is Checkable) {
                clickedView.setLastClickTime(currentTime)

                // Passes the tv_name view to the presenter along with the dialog title and hint.
                fragment.presenter?.showTextInputDialog("姓名", "请输入姓名", fragment.requireView().findViewById(R.id.tv_name)) // 获取输入的姓名
            }
        }
    }

    class SexClickListener(
        private val clickedView: View, private val interval: Long, private val fragment: StudentBasicInfoFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()

            val lastClickTime = clickedView.getLastClickTime()
            // Same click throttle as NameClickListener.
            if (currentTime - lastClickTime > interval || clickedView is Checkable) {
                clickedView.setLastClickTime(currentTime)

                val list = mutableListOf<String>()
                list.add("男")
                list.add("女")
                // The options are offered in the order 男, 女, with the tv_sex view as the target.
                fragment.presenter?.showLoopViewOptionPicker(3, fragment.requireView().findViewById(R.id.tv_sex), "性别", list)
            }
        }
    }

    class BirthdayClickListener(
        private val clickedView: View, private val interval: Long, private val fragment: StudentBasicInfoFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()

            val lastClickTime = clickedView.getLastClickTime()
            // Same click throttle as NameClickListener.
            if (currentTime - lastClickTime > interval || clickedView is Checkable) {
                clickedView.setLastClickTime(currentTime)

                // Passes both the birthday view and the age view, which initData also fills from
                // the same birth date.
                fragment.presenter?.showBirthdayPicker(fragment.requireView().findViewById(R.id.tv_birthday), fragment.requireView().findViewById(R.id.tv_age))
            }
        }
    }

    class AddressClickListener(
        private val clickedView: View, private val interval: Long, private val fragment: StudentBasicInfoFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()

            val lastClickTime = clickedView.getLastClickTime()
            // Same click throttle as NameClickListener.
            if (currentTime - lastClickTime > interval || clickedView is Checkable) {
                clickedView.setLastClickTime(currentTime)

                val bundle = Bundle().apply {
                    putInt("into_type_flag", 3)
                }
                // Any address picked here reaches this fragment only through getAddress, not
                // through an activity result.
                fragment.launchActivityWithBundle(ChooseCityActivity::class.java, bundle)
                // The slide-in animation is skipped when studentActivity is still null.
                fragment.studentActivity?.overridePendingTransition(R.anim.push_bottom_in, 0)
            }
        }
    }

    class DetailedAddressClickListener(
        private val clickedView: View, private val interval: Long, private val fragment: StudentBasicInfoFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()

            val lastClickTime = clickedView.getLastClickTime()
            // Same click throttle as NameClickListener.
            if (currentTime - lastClickTime > interval || clickedView is Checkable) {
                clickedView.setLastClickTime(currentTime)

                // Reuses the text input dialog, with tv_detailed_address as the target view.
                fragment.presenter?.showTextInputDialog("收货详细地址", "请输入收货详细地址", fragment.requireView().findViewById(R.id.tv_detailed_address))
            }
        }
    }

    companion object {
        /** 静态工厂方法：创建 Fragment 实例 */
        fun newInstance(paramData: StudentInfoBean?): StudentBasicInfoFragment {
            val fragment = StudentBasicInfoFragment()
            val bundle = Bundle()
            // Stores the bean as Serializable; a null bean is accepted, and then pramData reads
            // back null.
            bundle.putSerializable("param_data", paramData)
            fragment.arguments = bundle
            return fragment
        }
    }
}

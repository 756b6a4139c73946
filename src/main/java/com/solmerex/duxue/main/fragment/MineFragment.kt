/*
 * Shows the signed-in user's profile tab: avatar, name and phone, with some entries hidden by
 * role, plus class and student counts with "new" badges that the presenter fills in. initView runs
 * first; it paints the cached user info and wires each entry row to open its activity, with a
 * short guard against repeat clicks. A reload is requested from the presenter on every onStart,
 * and again whenever the fragment is shown after being hidden. isFirstLoad is the only state the
 * hide/show path keeps between calls.
 */
package com.solmerex.duxue.main.fragment

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.main.presenter.TeacherPresenter
import app.main.view.TeacherInfoView
import app.util.ImageLoader
import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.jalvonor.common_lib.common.UserInfoInstance
import com.jalvonor.common_lib.widget.MediumBoldTextView
import com.solmerex.duxue.R
import com.solmerex.duxue.main.bean.TeacherInfoBean
import com.solmerex.duxue.mine.activity.MeClassAndGradeActivity
import com.solmerex.duxue.mine.activity.SettingActivity
import com.solmerex.duxue.mine.activity.StudentListActivity
import com.solmerex.duxue.home.activity.CallRecordActivity
import com.solmerex.duxue.home.activity.VisitRecordActivity
import com.solmerex.duxue.main.activity.InoutClassActivity
import com.solmerex.duxue.views.CircleImageView

class MineFragment : BaseMvpFragment<TeacherPresenter>(), TeacherInfoView {
    /**
     * Stays true only until the first onHiddenChanged call, so that first call never triggers a
     * reload.
     */
    private var isFirstLoad = true

    /**
     * The last accepted click time is stored on each view through setLastClickTime, so each row is
     * throttled on its own and the throttle lasts as long as the view.
     */
    private fun setClickListeners() {
        // Each entry ignores repeated clicks within 600 ms
        val rlMeGrade = requireView().findViewById<RelativeLayout>(R.id.rlMeGrade)
        rlMeGrade.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The gap must be strictly greater than 600 ms. With a last click at 1000 ms, a click
            // at 1500 (gap 500) is dropped and one at 1700 (gap 700) opens the screen and stores
            // 1700. If the inflated view implements Checkable, every click passes.
            if (currentTimeMillis - rlMeGrade.getLastClickTime() > 600L || rlMeGrade is Checkable) {
                rlMeGrade.setLastClickTime(currentTimeMillis)
                launchActivity(MeClassAndGradeActivity::class.java)
            }
        }
        val rlMeStudent = requireView().findViewById<RelativeLayout>(R.id.rlMeStudent)
        rlMeStudent.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rlMeStudent.getLastClickTime() > 600L || rlMeStudent is Checkable) {
                rlMeStudent.setLastClickTime(currentTimeMillis)
                launchActivity(StudentListActivity::class.java)
            }
        }
        val rlVisit = requireView().findViewById<RelativeLayout>(R.id.rlVisit)
        rlVisit.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rlVisit.getLastClickTime() > 600L || rlVisit is Checkable) {
                rlVisit.setLastClickTime(currentTimeMillis)
                launchActivity(VisitRecordActivity::class.java)
            }
        }
        val rlCall = requireView().findViewById<RelativeLayout>(R.id.rlCall)
        rlCall.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rlCall.getLastClickTime() > 600L || rlCall is Checkable) {
                rlCall.setLastClickTime(currentTimeMillis)
                launchActivity(CallRecordActivity::class.java)
            }
        }
        val rlInout = requireView().findViewById<RelativeLayout>(R.id.rlInout)
        rlInout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rlInout.getLastClickTime() > 600L || rlInout is Checkable) {
                rlInout.setLastClickTime(currentTimeMillis)
                launchActivity(InoutClassActivity::class.java)
            }
        }
        val rlSetting = requireView().findViewById<RelativeLayout>(R.id.rlSetting)
        rlSetting.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rlSetting.getLastClickTime() > 600L || rlSetting is Checkable) {
                rlSetting.setLastClickTime(currentTimeMillis)
                launchActivity(SettingActivity::class.java)
            }
        }
    }

    /**
     * Takes no arguments, so the fragment needs no Bundle to be built.
     */
    companion object Factory {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun createPresenter(): TeacherPresenter {
        // Passes this fragment as the TeacherInfoView, and showTeacherInfoDetails is the callback
        // of that interface.
        return TeacherPresenter(mActivity, this)
    }

    /**
     * Reads the cached user info from the singleton and does not fetch it, so it shows whatever
     * was stored when initView ran.
     */
    private fun showUserInfo() {
        val userInfo = UserInfoInstance.instance.userInfo
        // A roleId of 1 hides the tab row and the visit, call and in/out entries. Any other value,
        // including a different role, shows them again.
        if (userInfo.roleId == 1) {
            requireView().findViewById<LinearLayout>(R.id.llTab).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlVisit).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlCall).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlInout).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llTab).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlVisit).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlCall).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlInout).visibility = View.VISIBLE
        }
        // When member is null, a null avatar is passed and the default avatar resource is given as
        // the fallback.
        ImageLoader.loadImage(
            userInfo.member?.avatar,
            requireView().findViewById<CircleImageView>(R.id.iv_head),
            R.mipmap.ic_defult_avatar
        )
        // A null member or a null field leaves the name and phone blank rather than failing.
        requireView().findViewById<MediumBoldTextView>(R.id.tvName).text =
            userInfo.member?.teacherName ?: ""
        requireView().findViewById<TextView>(R.id.tvPhone).text =
            userInfo.member?.teacherMobile ?: ""
    }

    override fun showTeacherInfoDetails(bean: TeacherInfoBean?) {
        requireView().findViewById<MediumBoldTextView>(R.id.tvGradeNum).text =
            bean?.classCount.toString()
        requireView().findViewById<MediumBoldTextView>(R.id.tvStudentNum).text =
            bean?.studentCount.toString()
        // The badge is hidden only when the flag equals 0. A null bean or a null flag makes the
        // comparison false, so the badge is shown.
        if (bean?.isClassRed == 0) {
            requireView().findViewById<View>(R.id.tvIsClassShowNew).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.tvIsClassShowNew).visibility = View.VISIBLE
        }
        if (bean?.isStudentRed == 0) {
            requireView().findViewById<View>(R.id.tvIsStudentShowNew).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.tvIsStudentShowNew).visibility = View.VISIBLE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The reload runs only when the fragment becomes visible and this is not the first call.
        // Hiding the fragment never reloads.
        if (!isFirstLoad && !hidden) {
            //事件 不可见 再可见
            presenter?.loadTeacherInfo()
        }
        isFirstLoad = false
    }

    /**
     * Both calls use requireView, so they depend on the view already being created. The user info
     * is painted before the listeners are attached.
     */
    override fun initView() {
        showUserInfo()
        setClickListeners()
    }

    override fun initData() {
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start of the fragment, so the counts and badges are requested again every
        // time it starts, in addition to the reload in onHiddenChanged.
        presenter.loadTeacherInfo()
    }

    override fun lazyLoad() {
    }
}

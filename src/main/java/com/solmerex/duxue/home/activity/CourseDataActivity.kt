/*
 * Shows one student's course summary and two call buttons. initData reads the user id, mobile and
 * an optional course from the intent extras, attaches the exam list fragment and wires the clicks;
 * initViews then reads the course and user id that initData set. A course arrives in one of three
 * ways: from the extras, from the presenter through showCourse, or from a sticky CourseEvent. Each
 * of them goes through bindCourse, which stores the course's ids and asks the presenter for the
 * course data list. That list comes back through showCourseList, which fills the totals and hands
 * the stations to the fragment.
 */
package com.solmerex.duxue.home.activity

import android.os.Bundle
import android.widget.Checkable
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.home.presenter.CoursePresenter
import app.home.view.CourseView
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.event.CourseEvent
import com.solmerex.duxue.home.bean.CourseBean
import com.solmerex.duxue.home.bean.CourseDataListBean
import com.solmerex.duxue.home.fragment.CourseExamFragment
import com.solmerex.duxue.utils.CallHelper
import kotlinx.android.synthetic.main.activity_course_data.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
class CourseDataActivity : BaseMvpActivity<CoursePresenter>(), CourseView {
    private var beanId = 0
    private var productId = 0
    private var courseId = 0
    private var course: CourseBean? = null
    private var examFragment: CourseExamFragment? = null
    private var userId: String = ""
    private var userMobile: String = ""
    override fun getLayoutId() = R.layout.activity_course_data

    override fun initData() {
        setStatusBar()
        // Any?.toString() turns a missing extra into the text "null", so userId and userMobile are
        // never Kotlin null.
        userId = intent?.extras?.getString("user_id").toString()
        userMobile = intent?.extras?.getString("user_mobile").toString()
        course = intent?.extras?.getSerializable("course_data") as CourseBean?
        showExamFragment()
        bindClickListeners()
    }

    override fun initViews() {
        // A course passed in the extras is shown at once; otherwise it is loaded by user, and the
        // result returns through showCourse.
        if (course != null) bindCourse(course)
        else presenter.loadCourse(presenter.buildUserParams(userId))
    }

    override fun createPresenter() = CoursePresenter(activityContext, this)

    override fun isEventBusEnabled() = true
    override fun showCourse(bean: CourseBean?) {
        bindCourse(bean)
    }

    private fun bindCourse(bean: CourseBean?) {
        // A null bean is ignored, so the ids and the shown course from the last successful binding
        // stay in place.
        if (bean != null) {
            course = bean
            beanId = bean.id
            productId = bean.productId
            courseId = bean.courseId
            tvProductName.text = "${bean.name}｜${bean.productName}"
            tvCourseName.text = bean.courseName
            // Every binding reloads the data list with the four current values, so a course switch
            // refreshes the totals and the stations.
            presenter.loadCourseDataList(presenter.buildCourseParams(userId, beanId, productId, courseId))
        }
    }

    override fun showCourseList(data: CourseDataListBean) {
        // The total is divided by 3600 before display, e.g. 7200 shows as "2".
        tvVideoTime.text = (data.totalVideoTime / 3600).toString()
        // The fraction is scaled to a percent and cut to an integer, e.g. 0.456 gives 45.6 and
        // shows as "45".
        tvProgress.text = (data.schedule * 100).toInt().toString()
        examFragment?.setData(data.courseStationList)
    }

    private fun showExamFragment() {
        // A recreated activity takes back the fragment restored in the list, so the data reaches it.
        examFragment = supportFragmentManager.findFragmentById(R.id.flExamList) as CourseExamFragment?
        if (examFragment != null) return
        examFragment = CourseExamFragment.newInstance()
        examFragment?.let {
            supportFragmentManager.beginTransaction()
                .add(R.id.flExamList, it)
                .commit()
        }
    }

    private fun bindClickListeners() {
        // A click is ignored when it follows the previous one on the same view within 600 ms
        ivBack.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views skip the 600 ms check and act on every click.
            if (currentTimeMillis - getLastClickTime(ivBack) > 600L || ivBack is Checkable) {
                setLastClickTime(ivBack, currentTimeMillis)
                finish()
            }
        }
        btnLocalCall.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(btnLocalCall) > 600L || btnLocalCall is Checkable) {
                setLastClickTime(btnLocalCall, currentTimeMillis)
                CallHelper.showLocalCallDialog(activityContext, userMobile)
            }
        }
        btnFictitiousCall.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(btnFictitiousCall) > 600L || btnFictitiousCall is Checkable) {
                setLastClickTime(btnFictitiousCall, currentTimeMillis)
                CallHelper.showCallConfirm(activityContext, userId, userMobile)
            }
        }
        tvSwitchCourse.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(tvSwitchCourse) > 600L || tvSwitchCourse is Checkable) {
                setLastClickTime(tvSwitchCourse, currentTimeMillis)
                val bundle = Bundle()
                bundle.putString("user_id", userId)
                // The selection screen gets the current course, which is null if none has been
                // bound yet, and select_type 0.
                bundle.putSerializable("course_data", course)
                bundle.putInt("select_type", 0)
                openActivityWithBundle(
                    CourseSelectActivity::class.java, bundle
                )
                // The new screen slides in from the right, and this one gets no exit animation.
                overridePendingTransition(R.anim.slide_right_in, 0)
            }
        }
    }

    /**
     * Being sticky, an event posted before this activity subscribes is still delivered, on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onDataEvent(event: CourseEvent) {
        // Handled once: a later page for another student must not receive this choice.
        EventBus.getDefault().removeStickyEvent(event)
        val bean = event.data
        // An event without data leaves the current course unchanged.
        if (bean != null) {
            bindCourse(bean)
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, including each return from another screen, with the current
        // user id and mobile.
        CallHelper.tryCall(activityContext, userId, userMobile)
    }

    companion object
}

/*
 * Shows one student's record as seven tabbed pages and offers a local call and a second call route
 * through CallHelper. initData reads the user id from the intent extras and wires both call
 * buttons. initViews asks the presenter to load the record. The result comes back through
 * showStudentInfo, which stores the bean and only then builds the pager, handing the same bean to
 * every page. The call buttons and onStart read the mobile number from that stored bean, so it is
 * empty until the record arrives.
 */
package com.solmerex.duxue.home.activity

import android.view.View
import android.widget.Checkable
import androidx.fragment.app.Fragment
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.StudentInfoBean
import com.solmerex.duxue.home.fragment.StudentAfterSalesInfoFragment
import com.solmerex.duxue.home.fragment.StudentBasicInfoFragment
import com.solmerex.duxue.home.fragment.StudentEduInfoFragment
import com.solmerex.duxue.home.fragment.StudentExaminationFragment
import com.solmerex.duxue.home.fragment.StudentRecordInfoFragment
import com.solmerex.duxue.home.fragment.StudentTwoExamInfoFragment
import com.solmerex.duxue.home.fragment.StudentWorkFragment
import com.solmerex.duxue.main.bean.FormListBean
import com.solmerex.duxue.presenters.home.StudentInfoPresenter
import com.solmerex.duxue.utils.CallHelper
import com.solmerex.duxue.views.tab.PagerTitleAdapter
import kotlinx.android.synthetic.main.activity_student_info.*
import app.home.view.StudentView
import app.argument.lastClickTime
import app.network.util.GsonUtils
import app.storage.prefs.SpUtils

/**
 *
 *  学员信息
 */
class StudentInfoActivity : BaseMvpActivity<StudentInfoPresenter>(), StudentView {

    override fun createPresenter(): StudentInfoPresenter = StudentInfoPresenter(activityContext, this)

    override fun getLayoutId(): Int = R.layout.activity_student_info

    /**
     * Filled in tab order by initViewPager, so the fragment at index i is shown under
     * tabTitles[i].
     */
    private val fragments = arrayListOf<Fragment>()
    private var pagerAdapter: PagerTitleAdapter? = null
    /**
     * Seven titles, one for each of the seven fragments added in initViewPager; both the adapter
     * and the offscreen limit depend on this count.
     */
    private val tabTitles = arrayOf("基本", "教育", "工作", "报考", "二试", "售后", "开课")
    /**
     * Stays null until showStudentInfo runs; every reader falls back to an empty mobile number
     * while it is null.
     */
    private var studentInfo: StudentInfoBean? = null
    var userId: String = ""

    override fun initData() {

        setStatusBar()
        bindBackButton()
        setTopLayoutPadding(0, 0, 0)
        hideLines()
        setTitleText("学员信息")

        userId = intent?.extras?.getString("user_id").toString()

        bindCallButtons()
    }

    override fun initViews() {
        // The request is keyed by userId, so initData must run first; showStudentInfo is the view
        // callback that receives the result.
        presenter.loadStudentInfo(presenter.buildBaseParams(userId))
    }

    override fun showStudentInfo(info: StudentInfoBean?) {
        studentInfo = info
        initViewPager()
    }

    /**
     * The JSON under "sp_base_form_info" is parsed again on every read, because nothing here
     * caches the result.
     */
    val formList: FormListBean get() =
        GsonUtils.fromJson(SpUtils.get("sp_base_form_info", ""), FormListBean::class.java)



    private fun initViewPager() {

        fragments.add(StudentBasicInfoFragment.newInstance(studentInfo))
        fragments.add(StudentEduInfoFragment.newInstance(studentInfo))
        fragments.add(StudentWorkFragment.newInstance(studentInfo))
        fragments.add(StudentExaminationFragment.newInstance(studentInfo))
        fragments.add(StudentTwoExamInfoFragment.newInstance(studentInfo))
        fragments.add(StudentAfterSalesInfoFragment.newInstance(studentInfo))
        fragments.add(StudentRecordInfoFragment.newInstance(studentInfo))

        pagerAdapter = PagerTitleAdapter(supportFragmentManager, tabTitles, fragments)

        viewPager.adapter = pagerAdapter
        tabLayout.setViewPager(viewPager)
        // A limit of 7 with seven pages keeps every page alive, so switching tabs does not
        // recreate its fragment.
        viewPager.offscreenPageLimit = tabTitles.size
    }

    private fun bindCallButtons() {

        // Clicks within 600 ms of the last handled one are ignored, except on checkable views
        val localCallButton: View = btnLocalCall
        localCallButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: if the last handled click was at 10,000 ms, a tap at 10,500 gives 500,
            // which is not over 600, so it is ignored; a tap at 10,700 gives 700, so it is handled
            // and the stamp moves to 10,700.
            if (currentTimeMillis - localCallButton.lastClickTime > 600L || localCallButton is Checkable) {
                localCallButton.lastClickTime = currentTimeMillis
                CallHelper.showLocalCallDialog(activityContext, studentInfo?.mobile ?: "")
            }
        }

        val fictitiousCallButton: View = btnFictitiousCall
        fictitiousCallButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - fictitiousCallButton.lastClickTime > 600L || fictitiousCallButton is Checkable) {
                fictitiousCallButton.lastClickTime = currentTimeMillis
                CallHelper.showCallConfirm(activityContext, userId, studentInfo?.mobile ?: "")
            }
        }

    }


    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground with the current userId; the mobile number is
        // empty if the record has not loaded yet.
        CallHelper.tryCall(activityContext, userId, studentInfo?.mobile ?: "")
    }
}

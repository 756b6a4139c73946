/*
 * Shows a screen where the user picks a major, a product and a course on three pager tabs, then
 * posts the combined choice as a sticky CourseEvent and closes. initData reads the intent extras
 * and copies the ids from the incoming CourseBean. setupViewPager then builds the three fragments
 * from those ids, and bindClickListeners wires the taps. selectedTab is changed only by the
 * select*Tab methods, and it decides whether confirm is accepted: tab 2 when select_type is 0, tab
 * 1 otherwise. Every click handler ignores a repeat within 600 ms of the view's last accepted
 * click, unless the view is Checkable.
 */
package com.solmerex.duxue.home.activity

import android.view.View
import android.view.WindowManager
import android.widget.Checkable
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.util.DisplayUtils
import com.jalvonor.common_lib.base.activity.BaseActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.event.CourseEvent
import com.solmerex.duxue.home.bean.CourseBean
import com.solmerex.duxue.home.fragment.SelectCourseFragment
import com.solmerex.duxue.home.fragment.SelectMajorFragment
import com.solmerex.duxue.home.fragment.SelectProductFragment
import com.solmerex.duxue.views.tab.PagerAdapter
import kotlinx.android.synthetic.main.activity_course_select_layout.*
import org.greenrobot.eventbus.EventBus

class CourseSelectActivity : BaseActivity() {
    /**
     * These three are created in setupViewPager. The confirm handler reads the chosen values from
     * them, and the getters below hand them out; both get null before setupViewPager runs.
     */
    private var majorFragment: SelectMajorFragment? = null
    private var productFragment: SelectProductFragment? = null
    private var courseFragment: SelectCourseFragment? = null
    private var userId: String = ""
    /**
     * The four ids below are copied from the incoming CourseBean and passed to the fragments as
     * their starting selection.
     */
    private var courseBeanId: Int = 0
    private var productId: Int = 0
    private var courseId: Int = 0
    private var navigationId: Int = 0


    //selectType 为 1 时隐藏第三个tab，直接选中第二个tab，否则直接选中第三个tab
    private var selectType = 0
    private var courseBean: CourseBean? = null
    /**
     * Page index of the highlighted tab (0 major, 1 product, 2 course), matching the page order in
     * setupViewPager.
     */
    private var selectedTab: Int = 0

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.activity_course_select_layout
    }

    override fun initData() {
        setStatusBar()
        // Stretches the window to fill the whole screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // When the extra is absent, toString on null gives the text "null", not an empty string.
        userId = intent?.extras?.getString("user_id").toString()
        // The safe cast gives null when course_data is missing.
        courseBean = intent?.extras?.getSerializable("course_data") as CourseBean?
        selectType = intent?.extras?.getInt("select_type", 0)!!

        // course_data must be present with non-null id, productId, courseId and navigationId;
        // otherwise the !! throws NullPointerException before any page is built.
        courseBeanId = courseBean?.id!!
        productId = courseBean?.productId!!
        courseId = courseBean?.courseId!!
        navigationId = courseBean?.navigationId!!
        // Must run after the ids above are set, because setupViewPager passes them into the
        // fragment factories.
        setupViewPager()
        bindClickListeners()
    }

    /**
     * Returns null until setupViewPager has run.
     */
    fun getCourseFragment(): SelectCourseFragment? {
        return courseFragment
    }

    fun getProductFragment(): SelectProductFragment? {
        return productFragment
    }

    fun bindClickListeners() {
        //600 毫秒内的重复点击不响应
        view.setOnClickListener {
            // Debounce example: a tap 400 ms after the last accepted one gives 400 > 600, false,
            // so it is ignored. A tap at 700 ms is accepted and becomes the new reference time.
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - view.getLastClickTime() > 600L || view is Checkable) {
                view.setLastClickTime(currentTimeMillis)
                finish()
            }
        }

        // The close button dismisses the screen without posting anything.
        tvClose.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvClose.getLastClickTime() > 600L || tvClose is Checkable) {
                tvClose.setLastClickTime(currentTimeMillis)
                finish()
            }
        }

        // Confirm accepts only when the last visible tab is selected; otherwise it shows a toast
        // and the screen stays open.
        tvConfirm.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvConfirm.getLastClickTime() > 600L || tvConfirm is Checkable) {
                tvConfirm.setLastClickTime(currentTimeMillis)

                // With select_type 0 all three tabs are shown, so the course tab (index 2) must be
                // active.
                if (selectType==0){
                    //展示三个tab
                    if (selectedTab==2){
                        // Every value comes from the live fragments. If any getter returns null,
                        // the !! throws instead of posting a partial selection. These locals
                        // shadow the fields of the same name.
                        val majorId=majorFragment?.getMajorId()!!
                        val productId=productFragment?.getProductId()!!
                        val courseId=courseFragment?.getCourseId()!!


                        val majorName=majorFragment?.getMajorName()!!
                        val productName=productFragment?.getProductName()!!
                        val courseName=courseFragment?.getCourseName()!!

                        val navigationId=courseFragment?.getNavigationId()!!
                        val navigationName=courseFragment?.getNavigationName()!!
                        val level=courseFragment?.getLevel()!!

                        // Arguments go in positional order: the three ids, the three names, then
                        // navigation id, navigation name and level.
                        val  courseBean= CourseBean(
                            majorId,
                            productId,
                            courseId,
                            majorName,
                            productName,
                            courseName,
                            navigationId,
                            navigationName,
                            level,
                        )
                        // Posted sticky so a subscriber that registers later still gets the latest
                        // choice. finish runs only after the post.
                        EventBus.getDefault().postSticky(CourseEvent(courseBean))
                        finish()
                    }else{
                        // The toast asks the user to choose the paper type.
                        showToast("请选择试卷类型")
                    }
                }else{
                    //展示两个个tab
                    if (selectedTab==1){
                        val majorId=majorFragment?.getMajorId()!!
                        val productId=productFragment?.getProductId()!!
                        val courseId=courseFragment?.getCourseId()!!


                        val majorName=majorFragment?.getMajorName()!!
                        val productName=productFragment?.getProductName()!!
                        val courseName=courseFragment?.getCourseName()!!

                        val navigationId=courseFragment?.getNavigationId()!!
                        val navigationName=courseFragment?.getNavigationName()!!
                        val level=courseFragment?.getLevel()!!

                        val  courseBean= CourseBean(
                            majorId,
                            productId,
                            courseId,
                            majorName,
                            productName,
                            courseName,
                            navigationId,
                            navigationName,
                            level,
                        )
                        EventBus.getDefault().postSticky(CourseEvent(courseBean))
                        finish()
                    }else{
                        // The toast asks the user to choose the product name.
                        showToast("请选择商品名称")
                    }
                }
            }


        }

        // Each tab tap only moves the highlight and the page; nothing is sent until confirm.
        tvTab1.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvTab1.getLastClickTime() > 600L || tvTab1 is Checkable) {
                tvTab1.setLastClickTime(currentTimeMillis)
                selectFirstTab()
            }
        }

        tvTab2.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvTab2.getLastClickTime() > 600L || tvTab2 is Checkable) {
                tvTab2.setLastClickTime(currentTimeMillis)
                selectSecondTab()
            }
        }

        tvTab3.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvTab3.getLastClickTime() > 600L || tvTab3 is Checkable) {
                tvTab3.setLastClickTime(currentTimeMillis)
                selectThirdTab()
            }
        }
    }

    fun setupViewPager() {
        // Insertion order is the page index (major 0, product 1, course 2), which the selectedTab
        // checks depend on.
        val fragmentList: MutableList<Fragment?> = ArrayList()
        majorFragment = SelectMajorFragment.newInstance(userId, courseBeanId)
        productFragment = SelectProductFragment.newInstance(productId, selectType)
        // selectType reaches the product and course fragments as well as deciding the tab layout
        // here.
        courseFragment = SelectCourseFragment.newInstance(userId, courseBeanId, courseId, navigationId, selectType)
        fragmentList.add(majorFragment)
        fragmentList.add(productFragment)
        fragmentList.add(courseFragment)

        val adapter = PagerAdapter(supportFragmentManager, fragmentList)
        viewpager.adapter = adapter
        // Keeps every page alive off screen, so confirm can read values from fragments that are
        // not currently shown.
        viewpager.offscreenPageLimit = 3

        tvTab1.setTextColor(ContextCompat.getColor(activityContext, R.color.color_222222))
        tvTab1.paint.isFakeBoldText = true
        tvTab1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.mipmap.icon_dotted_line)
        tvTab1.compoundDrawablePadding = DisplayUtils.dp2px(4f)

        //selectType 为 1 时隐藏第三个tab，直接选中第二个tab
        if (selectType == 1){
            tvTab3.visibility=View.GONE
            selectSecondTab()
        }else{
            selectThirdTab()
        }

    }

    /**
     * Every exit, whether by confirm, close or tapping view, goes through here, so each one plays
     * the slide-down exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_down_out)
    }

    /**
     * Each select*Tab method sets selectedTab first. It then marks its own tab with dark bold text
     * and a dotted underline at 4 dp padding, greys and un-bolds the other two, and moves the
     * pager to the same index.
     */
    private fun selectFirstTab() {
        selectedTab=0
        //set text
        tvTab1.setTextColor(ContextCompat.getColor(activityContext, R.color.color_222222))
        tvTab1.paint.isFakeBoldText = true
        tvTab1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.mipmap.icon_dotted_line)
        tvTab1.compoundDrawablePadding = DisplayUtils.dp2px(4f)

        tvTab2.setTextColor(ContextCompat.getColor(activityContext, R.color.color_8e8e94))
        tvTab3.setTextColor(ContextCompat.getColor(activityContext, R.color.color_8e8e94))
        tvTab2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0,0)
        tvTab3.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0,0)
        tvTab2.paint.isFakeBoldText = false
        tvTab3.paint.isFakeBoldText = false
        // The page index must equal selectedTab, or confirm would judge a page the user is not on.
        viewpager.currentItem = 0

    }

    /**
     * Called by setupViewPager when select_type is 1, so the screen opens on the product page.
     */
    fun selectSecondTab() {
        selectedTab=1
        //set text
        tvTab2.setTextColor(ContextCompat.getColor(activityContext, R.color.color_222222))
        tvTab2.paint.isFakeBoldText = true
        tvTab2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.mipmap.icon_dotted_line)
        tvTab2.compoundDrawablePadding = DisplayUtils.dp2px(4f)

        tvTab1.setTextColor(ContextCompat.getColor(activityContext, R.color.color_8e8e94))
        tvTab3.setTextColor(ContextCompat.getColor(activityContext, R.color.color_8e8e94))
        tvTab1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0,0)
        tvTab3.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0,0)
        tvTab1.paint.isFakeBoldText = false
        tvTab3.paint.isFakeBoldText = false
        viewpager.currentItem = 1
    }

    /**
     * The default opening tab when select_type is not 1.
     */
    fun selectThirdTab() {

        selectedTab=2
        //set text
        tvTab3.setTextColor(ContextCompat.getColor(activityContext, R.color.color_222222))
        tvTab3.paint.isFakeBoldText = true
        tvTab3.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.mipmap.icon_dotted_line)
        tvTab3.compoundDrawablePadding = DisplayUtils.dp2px(4f)

        tvTab1.setTextColor(ContextCompat.getColor(activityContext, R.color.color_8e8e94))
        tvTab2.setTextColor(ContextCompat.getColor(activityContext, R.color.color_8e8e94))
        tvTab1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0,0)
        tvTab2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0,0)
        tvTab1.paint.isFakeBoldText = false
        tvTab2.paint.isFakeBoldText = false
        viewpager.currentItem = 2
    }

}

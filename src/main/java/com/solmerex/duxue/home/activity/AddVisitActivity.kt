/*
 * A two-page ViewPager screen: page 0 is an AddVisitFragment built from four intent extras, and
 * page 1 is a VisitRecordFragment for the same user_id. Each of two tab TextViews jumps to its
 * page on click, with clicks throttled to 600 ms. The activity is also the pager's page-change
 * listener, so the tab styling follows the visible page whether the user swipes or taps. initData
 * reads the extras before building the pager, because the fragments are created from them, and
 * binds the listeners only once the adapter is set.
 */
package com.solmerex.duxue.home.activity

import android.view.View
import android.view.WindowManager
import android.widget.Checkable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import com.jalvonor.common_lib.base.activity.BaseActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.home.fragment.AddVisitFragment
import com.solmerex.duxue.home.fragment.VisitRecordFragment
import com.solmerex.duxue.views.tab.PagerAdapter

class AddVisitActivity : BaseActivity(),ViewPager.OnPageChangeListener {
    var pagerAdapter: PagerAdapter? = null
    /**
     * Kept so selectRecordTab can reset its filter; it stays null until setupViewPager runs.
     */
    private var visitRecordFragment: VisitRecordFragment? = null
    /**
     * These four default to "" and must be filled before setupViewPager reads them.
     */
    var user_id: String = ""
    var class_id: String = ""
    var user_name: String = ""
    var user_mobile: String = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_addvisit
    }


    override fun initData() {
        setStatusBar()
        bindBackButton()
        setTitleText("回访")
        hideLines()
        // A missing extra becomes an empty string here.
        user_id = intent?.extras?.getString("user_id") ?: ""
        class_id = intent?.extras?.getString("class_id") ?: ""
        user_name = intent?.extras?.getString("user_name") ?: ""
        user_mobile = intent?.extras?.getString("user_mobile") ?: ""
        // The window pans instead of resizing when the soft keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setupViewPager()
        bindTabListeners()
    }


    /**
     * A click counts only if more than delay ms have passed since the last accepted click on view,
     * or if view is Checkable. With delay 600 and a last click at 1000, a click at 1500 (gap 500)
     * is ignored and one at 1700 (gap 700) goes through.
     */
    class Tab1ClickListener(private val view: View, private val delay: Long, private val activity: AddVisitActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val time = System.currentTimeMillis()

            if (time - getLastClickTime(view) > delay || view is Checkable) {
                // The time is stored only for accepted clicks, so ignored taps don't extend the
                // wait.
                setLastClickTime(view, time)
                val viewPager = activity.findViewById<ViewPager>(R.id.viewPager)
                // If the page changes, onPageSelected restyles the tabs.
                viewPager.setCurrentItem(0)
            }
        }
    }
    /**
     * Same throttle as Tab1ClickListener, but it selects page 1.
     */
    class Tab2ClickListener(private val view: View, private val delay: Long, private val activity: AddVisitActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val time = System.currentTimeMillis()

            if (time - getLastClickTime(view) > delay || view is Checkable) {
                setLastClickTime(view, time)
                val viewPager = activity.findViewById<ViewPager>(R.id.viewPager)
                viewPager.setCurrentItem(1)
            }
        }
    }
    fun bindTabListeners(){
        //  设置分页改变的监听
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // The activity registers itself here so onPageSelected keeps the tab styles in step with
        // the pager.
        viewPager.addOnPageChangeListener(this)

        val tvTab1 = findViewById<TextView>(R.id.tvTab1)
        tvTab1.setOnClickListener(Tab1ClickListener(tvTab1,600,this) )

        val tvTab2 = findViewById<TextView>(R.id.tvTab2)
        tvTab2.setOnClickListener(Tab2ClickListener(tvTab2,600,this) )

    }



    fun setupViewPager() {
        val fragments = ArrayList<Fragment>()
        val addVisitFragment = AddVisitFragment.newInstance(user_id, class_id, user_name, user_mobile)
        visitRecordFragment = VisitRecordFragment.newInstance(user_id)
        // List order sets the page indices that the tab listeners and updateTabStyle rely on: 0 is
        // the add form, 1 the records.
        fragments.add(addVisitFragment!!)
        fragments.add(visitRecordFragment!!)
        pagerAdapter = PagerAdapter(supportFragmentManager, fragments)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.setAdapter(pagerAdapter)
    }

    /**
     * Styles the tabs by the index passed in, then shows page 1 and resets the record fragment's
     * filter. resetFilter is skipped while visitRecordFragment is still null.
     */
    fun selectRecordTab(index: Int){
        updateTabStyle(index)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.setCurrentItem(1)
        visitRecordFragment?.resetFilter()
    }

    /**
     * 切换Tab
     * @param index 序号
     */
    fun updateTabStyle(index: Int) {
        // Index 0 highlights tab 1; any other value, such as 1 or -1, highlights tab 2.
        if (index == 0) {
            val tvTab1 = findViewById<TextView>(R.id.tvTab1)
            val tvTab2 = findViewById<TextView>(R.id.tvTab2)

            // activityContext!! throws if the context is null.
            tvTab1.setTextColor(ContextCompat.getColor(activityContext!!, R.color.colorLeft))
            tvTab2.setTextColor(ContextCompat.getColor(activityContext!!, R.color.circleDotTitleViewText))

            tvTab1.setBackgroundResource(R.drawable.circle_dot_tab_right_hover)
            tvTab2.setBackgroundResource(R.drawable.circle_dot_tab_left)

            // Fake bold plus 15 sp against 14 sp marks the active tab.
            tvTab1.getPaint().setFakeBoldText(true);
            tvTab2.getPaint().setFakeBoldText(false);

            tvTab1.setTextSize(15F);
            tvTab2.setTextSize(14F);

        } else {
            val tvTab1 = findViewById<TextView>(R.id.tvTab1)
            val tvTab2 = findViewById<TextView>(R.id.tvTab2)

            tvTab1.setTextColor(ContextCompat.getColor(activityContext!!, R.color.circleDotTitleViewText))
            tvTab2.setTextColor(ContextCompat.getColor(activityContext!!, R.color.colorLeft))

            tvTab1.setBackgroundResource(R.drawable.circle_dot_tab_left)
            tvTab2.setBackgroundResource(R.drawable.circle_dot_tab_right_hover)

            tvTab1.getPaint().setFakeBoldText(false);
            tvTab2.getPaint().setFakeBoldText(true);

            tvTab1.setTextSize(14F);
            tvTab2.setTextSize(15F);
        }
    }

    companion object {

    }

    /**
     * Fires on swipes and on setCurrentItem calls that change the page.
     */
    override fun onPageSelected(position: Int) {
        updateTabStyle(position)
    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}

}

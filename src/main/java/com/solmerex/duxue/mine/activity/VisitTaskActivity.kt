/*
 * Shows the visit tasks of one class as two tabbed pages, pending and expired, each a
 * VisitTaskFragment built with the class id and a status code. initTitles builds the pager with
 * plain tab titles. initViews asks the presenter for the counts, which come back through
 * showVisitTaskCount and rebuild the pager with the counts in the titles. The right-hand search
 * icon opens SearchActivity behind a click guard.
 */
package com.solmerex.duxue.mine.activity

import android.widget.Checkable
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.main.activity.SearchActivity
import com.solmerex.duxue.mine.bean.VisitTaskCountBean
import com.solmerex.duxue.mine.fragment.VisitTaskFragment
import com.solmerex.duxue.views.tab.PagerTitleAdapter
import com.solmerex.duxue.views.tab.SlidingTabLayout
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.classes.model.VisitTaskPresenter
import app.mine.view.VisitTaskView

// 回访任务
class VisitTaskActivity : BaseMvpActivity<VisitTaskPresenter>(), VisitTaskView {

    private var titles: Array<String>? = null
    private var classId = ""

    override fun getLayoutId() = R.layout.activity_visit_task

    override fun initData() {
        setStatusBar()
        bindBackButton()
        setTitleText("回访任务")
        setRightImage(R.mipmap.icon_search_blue_bg)
        hideLines()

        // A missing extra leaves classId empty. It must be read before initTitles and initViews
        // run, since the fragments and the count request both take it.
        classId = intent?.extras?.getString("class_id") ?: ""

        bindSearchClick()
    }

    override fun initTitles() {
        titles = arrayOf("待回访", "已过期")
        setupViewPage()
    }

    override fun initViews() {
        presenter.loadVisitTaskCount(presenter.buildClassParams(classId))
    }

    fun bindSearchClick() {
        val view = getRightImageView()
        // 600 毫秒内的重复点击被忽略
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views skip the time check. Others open the search only when the last
            // recorded click is more than 600 ms old, so clicks at 1000 and 1500 ms open it once.
            if (currentTimeMillis - getLastClickTime(view) > 600L || view is Checkable) {
                setLastClickTime(view, currentTimeMillis)
                openActivity(SearchActivity::class.java)
            }
        }
    }

    override fun showVisitTaskCount(data: VisitTaskCountBean) {
        titles = arrayOf("待回访(${data.pendingFollowUpNum})", "已过期(${data.expireNum})")
        setupViewPage()
    }

    private val fragments = ArrayList<Fragment>()

    fun setupViewPage() {
        fragments.add(VisitTaskFragment.newInstance(classId, "1")) //待回访
        fragments.add(VisitTaskFragment.newInstance(classId, "2")) //已过期

        // The fragment order must match the title order, since page 0 is labelled with the pending
        // title.
        val adapter = PagerTitleAdapter(supportFragmentManager, titles!!, fragments)
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(findViewById(R.id.viewPager))
    }

    override fun createPresenter() = VisitTaskPresenter(activityContext, this)

    companion object
}

/*
 * Shows class-entry and class-exit records as two tabs of a pager, each tab backed by an
 * InoutClassFragment. loadData asks the presenter for the counts. showLoading sets plain tab
 * titles, and showInoutCount sets titles that carry the counts; both then rebuild the pager. The
 * toolbar's right image opens a search screen.
 */
package com.solmerex.duxue.main.activity

import android.os.Bundle
import android.widget.Checkable
import androidx.fragment.app.Fragment
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.classes.model.InoutClassPresenter
import app.mine.view.InoutView
import app.search.SearchType
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.main.fragment.InoutClassFragment
import com.solmerex.duxue.mine.bean.InoutClassBean
import com.solmerex.duxue.mine.bean.InoutClassCountBean
import com.solmerex.duxue.views.tab.PagerTitleAdapter
import kotlinx.android.synthetic.main.activity_inout_class.*

/**
 * 进退班记录表界面
 */
class InoutClassActivity : BaseMvpActivity<InoutClassPresenter>(), InoutView {

    val fragments = arrayListOf<Fragment>()
    // Null until showLoading or showInoutCount assigns it; setupViewPager dereferences it with !!,
    // so one of them must run first.
    var tabTitles: Array<String>? = null

    override fun showLoading() {
        tabTitles = arrayOf("进班记录","退班记录")
        setupViewPager()
    }

    override fun showInoutClass(data: InoutClassBean) {
        super.showInoutClass(data)
    }

    override fun showInoutCount(data: InoutClassCountBean) {
        // Titles pair with fragments by position, e.g. advanceNum 3 and goOutNum 1 give "进班记录(3)"
        // for type "1" and "退班记录(1)" for type "2".
        tabTitles = arrayOf("进班记录(${data.advanceNum})","退班记录(${data.goOutNum})")
        setupViewPager()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_inout_class
    }

    override fun createPresenter(): InoutClassPresenter {
        return InoutClassPresenter(aty, this)
    }

    override fun initData() {
        setStatusBar()
        bindBackButton()
        setTitleText("进退班记录")
        setRightImage(R.mipmap.icobo_knczyouseach_button3x)
        hideLines()
        bindSearchClick()
    }

    override fun loadData() {
        presenter.loadInoutClassCount()
    }

    private fun bindSearchClick() {
        val searchView = getRightImageView()
        searchView.setOnClickListener {
            // 忽略600毫秒内的重复点击
            val currentTimeMillis = System.currentTimeMillis()
            // Ignored clicks leave the stamp untouched: accepted at 1000 ms, a click at 1400 ms
            // (400) is dropped, one at 1700 ms (700) passes.
            if (currentTimeMillis - getLastClickTime(searchView) > 600 || searchView is Checkable) {
                setLastClickTime(searchView, currentTimeMillis)
                val bundle=Bundle()
                bundle.putInt("in_type",SearchType.SEARCH_TYPE_INOUT.code)
                openActivityWithBundle(SearchActivity::class.java,bundle)
            }
        }
    }

    private fun setupViewPager() {
        fragments.add(InoutClassFragment.newInstance("1"))
        fragments.add(InoutClassFragment.newInstance("2"))
        // Each call appends two more fragments to the shared list before the adapter is built.
        viewPager.adapter = PagerTitleAdapter(supportFragmentManager, tabTitles!!, fragments)
        tabLayout.setViewPager(viewPager)
    }

}

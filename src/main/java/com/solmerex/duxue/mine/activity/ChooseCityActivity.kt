/*
 * Shows a three-level province, city and district picker as a ViewPager of three fragments, with a
 * row of tabs (tv_province, tv_city, tv_distric) above it that tracks the current level. initData
 * reads the entry type and sets the title, then builds the pager before wiring listeners, so the
 * fragments exist before any tab click switches pages. Tapping a higher-level tab clears the
 * labels below it and moves back to that page.
 */
package com.solmerex.duxue.mine.activity

import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.jalvonor.common_lib.base.activity.BaseActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.mine.fragment.CityFragment
import com.solmerex.duxue.mine.fragment.DistrictFragment
import com.solmerex.duxue.mine.fragment.ProvincesFragment
import com.solmerex.duxue.views.tab.PagerAdapter
import app.argument.lastClickTime
import app.util.DisplayUtils
import kotlinx.android.synthetic.main.activity_choose_city.*

class ChooseCityActivity : BaseActivity() {
    // Read once from the into_type_flag extra and also handed to the city and district fragments.
    private var intoType = 0 //进入选择城市的类型，0默认  1考区  2准考证所在地

    //访问第二层的 fragment
    private var provincesFragment: ProvincesFragment? = null
    // Public getters with private setters let other code read these pages while only
    // setupViewPager assigns them.
    var cityFragment: CityFragment? = null
        private set
    var districtFragment: DistrictFragment? = null
        private set
    override fun initData() {
        setStatusBar()
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        intoType = intent.extras?.getInt("into_type_flag", 0) ?: 0
        // Example: into_type_flag 2 sets the title to 准考证所在地; a missing extra gives 0 and keeps
        // the layout's title.
        if (intoType == 1) {
            titleTv.text = "考区"
        } else if (intoType == 2) {
            titleTv.text = "准考证所在地"
        }
        setupViewPager()
        setListeners()
    }

    override fun getLayoutId(): Int =
            R.layout.activity_choose_city

    private fun setupViewPager() {
        // Page order matters: index 0 is province, 1 is city and 2 is district, matching the
        // currentItem values the tab listeners set.
        val fragmentList: MutableList<Fragment?> = ArrayList()
        provincesFragment = ProvincesFragment.newInstance()
        cityFragment = CityFragment.newInstance(intoType)
        districtFragment = DistrictFragment.newInstance(intoType)
        fragmentList.add(provincesFragment)
        fragmentList.add(cityFragment)
        fragmentList.add(districtFragment)
        viewpager.adapter = PagerAdapter(supportFragmentManager, fragmentList)
        viewpager.offscreenPageLimit = 0
        // At the start only the province tab is highlighted, shows the triangle marker and reads
        // please_chose.
        tv_province.setTextColor(ContextCompat.getColor(context, R.color.color_0D75FF))
        tv_province.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.mipmap.city_sanjiao)
        tv_province.compoundDrawablePadding = DisplayUtils.dp2px(4f)
        tv_province.text = getString(R.string.please_chose)
        ll_tab.visibility = View.VISIBLE // 确保显示
    }

    private fun setListeners() {
        //600ms内的重复点击不响应
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The click acts only if more than 600 ms have passed since the last accepted click on
            // this same view, so taps at 1000 and 1400 ms act once; Checkable views skip the
            // check, and every listener below repeats this guard.
            if (currentTimeMillis - it.lastClickTime > 600 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                finish()
            }
        }
        iv_cloose.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 600 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                finish()
            }
        }

        //选择全部省
        tv_province.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 600 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                // Going back to the province level wipes the city and district labels and markers,
                // since a new province makes both choices stale.
                tv_province.text = getString(R.string.please_chose)
                tv_province.setTextColor(ContextCompat.getColor(context, R.color.color_0D75FF))
                tv_province.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.mipmap.city_sanjiao)
                tv_city.text = ""
                tv_city.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tv_distric.text = ""
                tv_distric.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                viewpager.currentItem = 0
            }
        }

        //选择全部市
        tv_city.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 600 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                // Going back to the city level keeps the province choice but clears the district
                // label.
                tv_city.text = getString(R.string.please_chose)
                tv_city.setTextColor(ContextCompat.getColor(context, R.color.color_0D75FF))
                tv_city.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.mipmap.city_sanjiao)
                tv_distric.text = ""
                tv_distric.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                viewpager.currentItem = 1
            }
        }
        //选择全部区
        tv_distric.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 600 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                // Unlike the other tabs, this only switches the page and leaves every label as it
                // is.
                viewpager.currentItem = 2
            }
        }

    }


    override fun finish() {
        super.finish()
        // Runs for every finish call, including both close listeners, so the exit slides out to
        // the bottom.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    companion object
}

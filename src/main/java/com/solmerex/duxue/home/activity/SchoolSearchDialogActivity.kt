/*
 * Shows a full-screen picker for a graduate school (type 0) or a work unit (any other type). The
 * choices come from a map of region names to lists of names, carried by the FormListBean in the
 * launching intent. initData reads the extras and sets the title, then calls buildAreaData,
 * setupViewPager and bindListeners in that order. buildAreaData turns the map into ProvinceBean
 * and CityBean lists with pinyin. The pager holds a province page at index 0 and a school page at
 * index 1. Pressing Enter runs a substring search and shows the matches on page 1, and clearing
 * the text returns to page 0.
 */
package com.solmerex.duxue.home.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.ui.PinyinUtils
import app.util.DisplayUtils
import app.util.KeyboardUtils
import com.jalvonor.common_lib.base.activity.BaseActivity
import com.solmerex.duxue.R
import com.solmerex.duxue.home.fragment.SchoolFragment
import com.solmerex.duxue.home.fragment.SchoolProvincesFragment
import com.solmerex.duxue.main.bean.FormListBean
import com.solmerex.duxue.mine.bean.CityBean
import com.solmerex.duxue.mine.bean.ProvinceBean
import com.solmerex.duxue.views.CustomViewPager
import com.solmerex.duxue.views.clearedittext.ClearEditText
import com.solmerex.duxue.views.tab.PagerAdapter

/**
 * 学校联想搜索界面
 */
class SchoolSearchDialogActivity : BaseActivity() {

    /**
     * A value of 0 picks graduateShooles and the "院校" labels, and any other value picks
     * systemFieldsUnitInfoMaps and "单位". It is 0 when the intent has no extras.
     */
    var type = 0
        private set

    /**
     * If this is null, no provinces are built and every search returns an empty list.
     */
    private var formListBean: FormListBean? = null

    /**
     * Holds one ProvinceBean per map key, in the map's own iteration order. It is readable from
     * outside but only assigned inside this class.
     */
    var provinces: MutableList<ProvinceBean>? = null
        private set

    /**
     * Reused as scratch: buildAreaData points it at each region's new list in turn, and the Enter
     * handler replaces it with the search results.
     */
    private var cities: MutableList<CityBean>? = null

    private var provincesFragment: SchoolProvincesFragment? = null

    /**
     * The page at index 1, which receives search results through setCities.
     */
    var schoolFragment: SchoolFragment? = null
        private set

    override fun getLayoutId(): Int {
        // layout resource
        return R.layout.activity_school_search_dialog
    }

    override fun initData() {
        setStatusBar()
        // Makes the window fill the screen whatever size the theme or layout would give it.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A missing extra yields null, but an extra of another type would make this cast throw.
        formListBean =(intent.extras?.getSerializable("param_data")) as FormListBean?
        type = intent.extras?.getInt("type") ?:0
        val titleTv =  findViewById<TextView>(R.id.titleTv)
        if (type == 0){
            titleTv.text = "毕业院校"
        }else{
            titleTv.text = "工作单位"
        }
        // This runs after type is read because it branches on type.
        buildAreaData()
        setupViewPager()
        bindListeners()
    }

    private fun buildAreaData() {
        provinces = ArrayList<ProvinceBean>()
        if (type == 0) {
            formListBean?.graduateShooles?.let { graduateShooles ->
                for (entry in graduateShooles.entries) {
                    var provinceBean = ProvinceBean()
                    // A fresh list for each key gives every ProvinceBean its own cities. setCities
                    // is only called inside the inner loop, so a key with an empty list never has
                    // it called. For example, {"北京": ["A","B"], "上海": []} gives two provinces: the
                    // first holds two cities, and the second's cities stay unset.
                    cities = ArrayList<CityBean>()
                    provinceBean.areaName = entry.key
                    provinceBean.pinyin = PinyinUtils.getInstance().getPinyin(entry.key)
                    provinces?.add(provinceBean)
                    for (s in entry.value) {
                        val cityBean = CityBean()
                        cityBean.areaName = s
                        cityBean.pinyin = PinyinUtils.getInstance().getPinyin(s)
                        cities?.add(cityBean)
                        provinceBean.setCities(cities)
                    }
                }
            }
        }else {
            // Same steps as the branch above, but it reads the unit map.
            formListBean?.systemFieldsUnitInfoMaps?.let { graduateShooles ->
                for (entry in graduateShooles.entries) {
                    val provinceBean = ProvinceBean()
                    cities = ArrayList<CityBean>()
                    provinceBean.areaName = entry.key
                    provinceBean.pinyin = PinyinUtils.getInstance().getPinyin(entry.key)
                    provinces?.add(provinceBean)
                    for (s in entry.value) {
                        val cityBean = CityBean()
                        cityBean.areaName = s
                        cityBean.pinyin = PinyinUtils.getInstance().getPinyin(s)
                        cities?.add(cityBean)
                        provinceBean.setCities(cities)
                    }
                }
            }
        }
    }
    /**
     * Passes a click only when more than debounceMillis ms have passed since the last time stored
     * for target, or when target is Checkable. It then stores the new time and finishes. With 600
     * ms, a click 500 ms after the last one is ignored.
     */
    class DebounceFinishListener(private val target: View, private val debounceMillis: Long, private val activity:SchoolSearchDialogActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = getLastClickTime(target)
            if (currentTime - lastClickTime > debounceMillis || target is Checkable) {
                setLastClickTime(target, currentTime)
                activity.finish()
            }
        }
    }
    /**
     * Uses the same time gate and the same finish action as DebounceFinishListener, here for the
     * close icon.
     */
    class DebounceCloseListener(private val target: View, private val debounceMillis: Long, private val activity:SchoolSearchDialogActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = getLastClickTime(target)
            if (currentTime - lastClickTime > debounceMillis || target is Checkable) {
                setLastClickTime(target, currentTime)
                activity.finish()
            }
        }
    }
    /**
     * Uses the same time gate, but returns the pager to the province page instead of closing.
     */
    private class DebounceProvinceListener(private val target: View, private val debounceMillis: Long,private val activity:SchoolSearchDialogActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = getLastClickTime(target)
            if (currentTime - lastClickTime > debounceMillis || target is Checkable) {
                setLastClickTime(target, currentTime)
                activity.resetToProvinceTab()
            }
        }
    }

    private fun bindListeners() {
        val view = findViewById<View>(R.id.view)
        view.setOnClickListener(DebounceFinishListener(view, 600,this))
        val iv_close = findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener(DebounceCloseListener(iv_close, 600,this))
        val etSearchKeyword = findViewById<ClearEditText>(R.id.etSearchKeyword)
        etSearchKeyword.addTextChangedListener(searchTextWatcher)
        // Only Enter is handled, and the search runs only on ACTION_UP, so one press searches once
        // rather than on both down and up. Returning false leaves the event unconsumed.
        etSearchKeyword.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    KeyEvent.ACTION_UP -> {
                        val searchContent : String =
                            etSearchKeyword.getText().toString().trim()
                        // A new list keeps earlier results out. Matching is a plain substring test
                        // on the raw name, with no pinyin. "大学" matches "北京大学". Blank input trims
                        // to "", which every string contains, so every entry is listed.
                        cities = ArrayList()
                        if (type == 0){
                            formListBean?.graduateShooles?.let { graduateShooles ->
                                for (entry in graduateShooles.entries) {
                                    for (s in entry.value) {
                                        if (s.contains(searchContent)) {
                                            val cityBean = CityBean()
                                            cityBean.areaName = s
                                            cityBean.pinyin =  PinyinUtils.getInstance().getPinyin(s)
                                            cities?.add(cityBean)
                                        }
                                    }
                                }
                            }
                        }else{
                            formListBean?.systemFieldsUnitInfoMaps?.let { graduateShooles ->
                                for (entry in graduateShooles.entries) {
                                    for (s in entry.value) {
                                        if (s.contains(searchContent)) {
                                            val cityBean = CityBean()
                                            cityBean.areaName = s
                                            cityBean.pinyin =  PinyinUtils.getInstance().getPinyin(s)
                                            cities?.add(cityBean)
                                        }
                                    }
                                }
                            }
                        }
                        // Hides the keyboard before the results page is shown.
                        KeyboardUtils.hideSoftInput(activityContext, etSearchKeyword)
                        schoolFragment?.setCities(cities)
                        showCityTab()
                    }
                    else -> {}
                }
                return@setOnKeyListener false
            }
            false
        }
        val tv_province = findViewById<android.widget.TextView>(R.id.tv_province)
        tv_province.setOnClickListener(DebounceProvinceListener(tv_province, 600,this))
    }

    /**
     * Only afterTextChanged acts. When the trimmed text is empty, for example after the clear
     * button or when only spaces remain, it resets to the province page. Non-empty text does
     * nothing here, so searching waits for Enter.
     */
    private val searchTextWatcher : TextWatcher = object :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Looks the field up again on each change because the watcher keeps no reference to
            // it.
            val etSearchKeyword = findViewById<ClearEditText>(R.id.etSearchKeyword)
            val searchContent = etSearchKeyword.getText().toString()
                .trim()
            if (searchContent.trim().isEmpty()) {

                KeyboardUtils.hideSoftInput(activityContext, etSearchKeyword)
                // Refreshes the side letter bar on the province page before switching back to it.
                provincesFragment?.refreshSideLetterBar()
                resetToProvinceTab()
            }
        }
    }

    /**
     * tab回归省份
     */
    private fun resetToProvinceTab() {
        // Styles the province label dark with the dot drawable below it, blanks the city label and
        // removes its drawable, then shows page 0. This is the reverse of showCityTab.
        val tvprovince = findViewById<android.widget.TextView>(R.id.tv_province)
        tvprovince.setText("省份")
        tvprovince.setTextColor(ContextCompat.getColor(activityContext,R.color.color_333333))
        tvprovince.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.shape_red_dot)

        val tvcity = findViewById<android.widget.TextView>(R.id.tv_city)
        tvcity.setText("")
        tvcity.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

        findViewById<CustomViewPager>(R.id.viewpager).setCurrentItem(0)
    }

    /**
     * tab切换至院校，单位
     */
    private fun showCityTab() {
        // Puts the dot under the city label and sets its text by type. The province label turns
        // red and loses its dot, and page 1 is shown. The province label can still be tapped to go
        // back through DebounceProvinceListener.
        val tvcity = findViewById<android.widget.TextView>(R.id.tv_city)
        tvcity?.setTextColor(ContextCompat.getColor(activityContext,R.color.color_333333))
        tvcity?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.shape_red_dot)
        tvcity?.setCompoundDrawablePadding(DisplayUtils.dp2px(4f))
        tvcity?.setText(if(type == 0)"院校" else "单位")
        val tvprovince = findViewById<android.widget.TextView>(R.id.tv_province)
        tvprovince?.setText("省份")
        tvprovince?.setTextColor(ContextCompat.getColor(
            activityContext,
            R.color.color_ca191e
        ))

        tvprovince?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

        findViewById<CustomViewPager>(R.id.viewpager).setCurrentItem(1)
    }

    private fun setupViewPager() {
        // The order added here fixes the indexes: provinces at 0 and schools at 1. Both
        // resetToProvinceTab and showCityTab call setCurrentItem with these indexes.
        val fragments : MutableList<Fragment?> = ArrayList<Fragment?>()

        provincesFragment = SchoolProvincesFragment.newInstance()
        schoolFragment = SchoolFragment.newInstance()
        fragments.add(provincesFragment)

        fragments.add(schoolFragment)
        val adapter = PagerAdapter(supportFragmentManager, fragments)
        val viewpager = findViewById<CustomViewPager>(R.id.viewpager)
        viewpager.adapter = adapter
        viewpager.offscreenPageLimit = 0
        // Sets the starting tab state by hand, matching the styling resetToProvinceTab applies.
        val tv_province = findViewById<android.widget.TextView>(R.id.tv_province)
        tv_province.setTextColor(ContextCompat.getColor(activityContext,R.color.color_333333))
        tv_province.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.shape_red_dot)
        tv_province.setCompoundDrawablePadding(DisplayUtils.dp2px(4f))
        tv_province.text = "省份"
    }

    /**
     * Every close path in this class goes through here: backdrop, close icon and any other finish.
     * The transition call comes right after super.finish so that it applies to this exit: no enter
     * animation and a slide-out to the bottom.
     */
    override fun finish() {
        super.finish()
        // exit animation
        overridePendingTransition(0, R.anim.bottom_out)
    }

    companion object
}

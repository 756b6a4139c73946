/*
 * Province step of the address picker. It reads a province, city and county tree from a JSON
 * asset, stores pinyin on every node, sorts the provinces by first letter and lists them next to a
 * side letter bar. initView runs a fixed order: load the data, then setupLetterBar, which sorts
 * and builds the bar, then create the adapter, then bind the list. Tapping a province clears the
 * stored province, city and district names. It then updates the tab header, gives that province's
 * cities to the host ChooseCityActivity's cityFragment and moves the ViewPager to page 1.
 */
package com.solmerex.duxue.mine.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.util.DisplayUtils
import app.util.PrefsUtils
import app.util.StringUtils
import app.ui.area.ProvinceAdapter
import app.ui.AssetReader
import app.ui.InitialLetter
import app.ui.PinyinUtils
import com.jalvonor.common_lib.base.fragment.BaseFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.mine.activity.ChooseCityActivity
import com.solmerex.duxue.mine.bean.ProvinceBean
import com.solmerex.duxue.views.SideLetterBar
import com.alibaba.fastjson.JSON
import kotlinx.android.synthetic.main.fragment_provinces.*
import java.util.Collections
import java.util.Comparator
import java.util.Locale

class ProvincesFragment : BaseFragment(), ProvinceAdapter.OnProvinceClickListener {

    companion object Factory {
        fun newInstance() = ProvincesFragment()
    }

    private var provinces: List<ProvinceBean>? = null

    private var adapter: ProvinceAdapter? = null


    /**
     * setupLetterBar must run first, because it sorts provinces in place. The adapter then gets
     * the list in the same order as the bar.
     */
    private fun initAdapter() {
        setupLetterBar()
        adapter = ProvinceAdapter(context, provinces)
        adapter!!.setOnProvinceClickListener(this)
    }

    private fun loadProvinces() {
        // address.txt is parsed as a JSON array of ProvinceBean, with cities and counties nested
        // inside.
        val json = AssetReader.readAssetText(context, "address.txt")
        provinces = JSON.parseArray(json, ProvinceBean::class.java)
        provinces?.let {
            for (p in it) {
                // Pinyin is stored here once for every province, city and county. The comparators
                // and letter bars sort on these values, and blank pinyin sorts first.
                p.setPinyin(PinyinUtils.getInstance().getPinyin(p.areaName))
                for (c in p.cities) {
                    c.setPinyin(PinyinUtils.getInstance().getPinyin(c.areaName))
                    for (co in c.counties) {
                        co.setPinyin(PinyinUtils.getInstance().getPinyin(co.areaName))
                    }
                }
            }
        }
    }

    private fun setupListView() {
        mListViewAllCity.adapter = adapter
        sideLetterBar.setOverlay(mTvLetterOverlay)
        sideLetterBar.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(s: String?) {
                val position = adapter?.getPositionForLetter(s)
                position?.let {
                    mListViewAllCity.setSelection(it)
                }
            }

        })
    }

    private fun setupLetterBar() {
        val letters = arrayOfNulls<String>(provinces?.size ?: 0)
        provinces?.let {
            Collections.sort(it, PinyinComparator())
            for (i in it.indices) {
                letters[i] = InitialLetter.getInitial(it[i].getPinyin())
            }
        }
        val params = sideLetterBar.layoutParams as RelativeLayout.LayoutParams
        // Each bar entry gets 21dp, one per province, so 34 provinces make a bar 34 × dp2px(21)
        // tall.
        params.height = DisplayUtils.dp2px(21F) * letters.size
        sideLetterBar.layoutParams = params
        sideLetterBar.letters = letters
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_provinces
    }

    override fun initView() {
        loadProvinces()
        initAdapter()
        setupListView()
    }

    /**
     * 根据A-Z排序
     */
    inner class PinyinComparator : Comparator<ProvinceBean> {

        /**
         * Same rule as DistrictFragment's comparator: compare the first uppercase pinyin letter
         * only, with blank values sorted first.
         */
        override fun compare(o1: ProvinceBean, o2: ProvinceBean): Int {
            val pinyin1 = o1.getPinyin()
            val pinyin2 = o2.getPinyin()
            if (StringUtils.isBlank(pinyin1) && StringUtils.isBlank(pinyin2)) {
                return 0
            }
            if (StringUtils.isBlank(pinyin1)) {
                return -1
            }
            if (StringUtils.isBlank(pinyin2)) {
                return 1
            }
            var str1 = ""
            var str2 = ""
            try {
                str1 = o1.getPinyin().uppercase(Locale.getDefault()).substring(0, 1)
                str2 = o2.getPinyin().uppercase(Locale.getDefault()).substring(0, 1)
            } catch (e: Exception) {
                println("某个str为\" \" 空")
            }
            return str1.compareTo(str2)
        }
    }


    override fun onProvinceClick(provinceName: String?, bean: ProvinceBean?) {

        // Clearing all three keys first stops a city or district from an earlier pick being joined
        // with the new province. The province name is written again near the end of this method.
        PrefsUtils.put("provinces_name", "")
        PrefsUtils.put("city_name", "")
        PrefsUtils.put("district_name", "")

        val tvProvince = activity?.findViewById<TextView>(R.id.tv_province)
        val llProvinceAndCity = activity?.findViewById<LinearLayout>(R.id.ll_tab)
        val viewPager = activity?.findViewById<ViewPager>(R.id.viewpager)
        val tvCity = activity?.findViewById<TextView>(R.id.tv_city)
        tvProvince?.setTextColor(ContextCompat.getColor(context, R.color.main_color))
        tvProvince?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            0,
            R.drawable.icon_address_edit
        )
        tvProvince?.compoundDrawablePadding = DisplayUtils.dp2px(4F)
        tvProvince?.text = getString(R.string.choose_province)
        tvCity?.text = provinceName
        tvCity?.setTextColor(ContextCompat.getColor(context, R.color.drawer_bottom))
        tvCity?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        llProvinceAndCity?.visibility = View.VISIBLE
        // The cast requires the host to be ChooseCityActivity. If cityFragment is null, no cities
        // are passed, but the page still changes.
        val cityFragment =
            (activity as ChooseCityActivity).cityFragment
        cityFragment?.setCities(bean?.cities)
        PrefsUtils.put("provinces_name", provinceName)
        // Page 1 is the page that shows the cities handed over just above.
        viewPager?.currentItem = 1
    }
}

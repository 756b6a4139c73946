/*
 * Shows the province list with an alphabetical side index and, when a province is picked, hands
 * its cities to the city page. initView reads the provinces from the SchoolSearchDialogActivity
 * host, sorts them and sizes the letter bar, then builds the ProvinceAdapter and connects it to
 * the list and the bar. A province click restyles the host's title views, calls setCities on the
 * host's schoolFragment and moves the host's ViewPager to page 1.
 */
package com.solmerex.duxue.home.fragment

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.jalvonor.common_lib.base.fragment.BaseFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.home.activity.SchoolSearchDialogActivity
import com.solmerex.duxue.mine.bean.ProvinceBean
import com.solmerex.duxue.views.SideLetterBar
import app.ui.InitialLetter
import app.ui.area.ProvinceAdapter
import app.util.DisplayUtils
import app.util.StringUtils
import kotlinx.android.synthetic.main.fragment_school_provinces.*
import java.util.Collections
import java.util.Comparator

class SchoolProvincesFragment : BaseFragment(), ProvinceAdapter.OnProvinceClickListener {

    private var provinces: List<ProvinceBean>? = null
    private var adapter: ProvinceAdapter? = null

    companion object {
        fun newInstance(): SchoolProvincesFragment {
            return SchoolProvincesFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_school_provinces
    }

    override fun initView() {
        loadProvinces()
        setupAdapter()
        setupListView()
    }

    /**
     * This is a non-null cast: the fragment must be hosted by SchoolSearchDialogActivity or this
     * throws. The field then refers to whatever list the activity returns.
     */
    private fun loadProvinces() {
        val school = activity as SchoolSearchDialogActivity
        provinces = school.provinces
    }

    private fun setupAdapter() {
        // Sorting happens here, before the adapter is built, so the adapter receives the list
        // already in initial-letter order.
        updateSideLetterBar()
        adapter = ProvinceAdapter(context, provinces)
        adapter?.setOnProvinceClickListener(this)
    }

    private fun setupListView() {
        mListViewAllCity.adapter = adapter

        sideLetterBar.setOverlay(mTvLetterOverlay)
        sideLetterBar.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String?) {
                adapter?.getPositionForLetter(letter)?.let { position ->
                    mListViewAllCity.setSelection(position)
                }
            }
        })
    }

    override fun onProvinceClick(name: String?, province: ProvinceBean?) {
        val school = activity as SchoolSearchDialogActivity
        // Views are looked up in the host activity's layout; any id missing from it yields null,
        // and the steps using that view are skipped.
        val tvTitle = activity?.findViewById<TextView>(R.id.tv_city)
        val tabLayout = activity?.findViewById<LinearLayout>(R.id.tab_layout)
        val viewPager = activity?.findViewById<ViewPager>(R.id.viewpager)
        val tv = activity?.findViewById<TextView>(R.id.tv_province)

        tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        // Only the bottom drawable is set, which places the red dot under the title text; the
        // padding keeps it 4dp away.
        tvTitle?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.shape_red_dot)
        tvTitle?.compoundDrawablePadding = DisplayUtils.dp2px(4f)
        // The title text depends on the host's type, with 0 choosing the first label.
        tvTitle?.text = if (school.type == 0) "院校" else "单位"
        tv?.text = name
        tv?.setTextColor(ContextCompat.getColor(context, R.color.color_ca191e))
        tv?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

        // Passes the picked province's cities to the city page, which re-sorts and rebuilds its
        // list; a null province passes null, leaving that page with no index letters.
        val schoolFragment = school.schoolFragment
        schoolFragment?.setCities(province?.cities)
        // Page 1 is switched to only after its cities have been set, so it opens already filled.
        viewPager?.currentItem = 1
    }

    /**
     * Only re-sorts the list and resizes the letter bar; the adapter is neither recreated nor
     * notified here.
     */
    fun refreshSideLetterBar() {
        updateSideLetterBar()
    }

    private fun updateSideLetterBar() {
        val indexes = ArrayList<String>()
        provinces?.let {
            Collections.sort(it, ProvinceComparator())
            for (province in it) {
                indexes.add(InitialLetter.getInitial(province.pinyin))
            }
        }
        val letters = indexes.distinct().toTypedArray()
        val params = sideLetterBar.layoutParams as RelativeLayout.LayoutParams
        // One 21dp slot per letter, so 30 distinct initials give a 630dp bar, converted to pixels.
        params.height = letters.size * DisplayUtils.dp2px(21f)
        sideLetterBar.layoutParams = params
        sideLetterBar.letters = letters
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class ProvinceComparator : Comparator<ProvinceBean> {
        /**
         * Uses the same rule as the city comparator: blank pinyin first, then only the upper-cased
         * first character is compared, e.g. "hebei" and "henan" both give "H" and compare as 0.
         */
        override fun compare(o1: ProvinceBean, o2: ProvinceBean): Int {
            var str1 = ""
            var str2 = ""

            val name1 = o1.pinyin
            val name2 = o2.pinyin

            // 判断空
            if (StringUtils.isBlank(name1) && StringUtils.isBlank(name2)) {
                return 0
            }
            if (StringUtils.isBlank(name1)) {
                return -1
            }
            if (StringUtils.isBlank(name2)) {
                return 1
            }

            val hasStr1 = try {
                str1 = o1.pinyin.toUpperCase().substring(0, 1)
                true
            } catch (e: Exception) {
                false
            }
            if (!hasStr1) {
                println("某个str为\" \" 空")
                return str1.compareTo(str2)
            }
            val hasStr2 = try {
                str2 = o2.pinyin.toUpperCase().substring(0, 1)
                true
            } catch (e: Exception) {
                false
            }
            if (!hasStr2) {
                println("某个str为\" \" 空")
            }

            return str1.compareTo(str2)
        }
    }
}

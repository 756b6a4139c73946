/*
 * Shows the counties of one city as a list sorted by first letter, with a side letter bar for
 * jumping to a letter. Data arrives only through setCounties, which sorts the list, builds the
 * bar, creates the adapter and binds the list view, so it must run after the view exists. Picking
 * a county saves its name, joins it with the stored province and city names, posts a sticky
 * AddressStateEvent and closes the host activity. intoTypeFlag comes from the arguments set in
 * newInstance and is passed into that event unchanged.
 */
package com.solmerex.duxue.mine.fragment

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.DisplayUtils
import app.util.PrefsUtils
import app.util.StringUtils
import app.ui.area.CountyAdapter
import app.ui.InitialLetter
import com.jalvonor.common_lib.base.fragment.BaseFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.event.AddressStateEvent
import com.solmerex.duxue.mine.bean.CountyBean
import com.solmerex.duxue.views.SideLetterBar
import kotlinx.android.synthetic.main.fragment_all_city.*
import org.greenrobot.eventbus.EventBus
import java.util.Collections
import java.util.Comparator
import java.util.Locale

class DistrictFragment : BaseFragment(), CountyAdapter.OnCountyClickListener {

    private var intoTypeFlag: Int = 0

    private var counties: List<CountyBean>? = null
    private var adapter: CountyAdapter? = null


    companion object Factory {
        fun newInstance(intoType: Int): DistrictFragment {
            val fragment = DistrictFragment()
            val bundle = Bundle()
            bundle.putInt("into_type_flag", intoType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun initLetterBar() {

        // The array holds one entry per county, not per distinct letter, so letters repeat. With
        // 12 counties the bar gets 12 entries and a height of 12 × dp2px(22).
        val letters = arrayOfNulls<String>(counties?.size ?: 0)
        counties?.let {
            // Collections.sort reorders the list given to setCounties in place. letters[i] is
            // filled after the sort, so it matches row i of the adapter.
            Collections.sort(it, PinyinComparator())
            for (i in it.indices) {
                letters[i] = InitialLetter.getInitial(it[i].getPinyin())
            }
        }
        mSideLetterBar.letters = letters

        // This cast only works while the bar's parent in the layout is a RelativeLayout.
        val params = mSideLetterBar.layoutParams as (RelativeLayout.LayoutParams)
        params.height = DisplayUtils.dp2px(22f) * letters.size
        mSideLetterBar.layoutParams = params
        // The adapter is built after sorting, so getPositionForLetter sees rows in the same order
        // as the bar's letters.
        adapter = CountyAdapter(activity, counties)
        adapter!!.setOnCountyClickListener(this)
        setupListView()

    }

    private fun setupListView() {
        mListViewAllCity.adapter = adapter
        mSideLetterBar.setOverlay(mTvLetterOverlay)
        mSideLetterBar.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(s: String?) {
                // If the adapter is not set yet, position is null and the list does not scroll.
                val position = adapter?.getPositionForLetter(s)
                position?.let {
                    mListViewAllCity.setSelection(it)
                }
            }

        })
    }

    /**
     * 根据A-Z排序
     */
    inner class PinyinComparator : Comparator<CountyBean> {

        /**
         * Orders beans by the first uppercase letter of their pinyin only, and blank pinyin sorts
         * first. "beijing" vs "anhui" compares "B" to "A" and returns a positive value. Names with
         * the same first letter compare equal, and the stable sort keeps their input order.
         */
        override fun compare(o1: CountyBean, o2: CountyBean): Int {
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

    /**
     * Calling this before the view is created fails, because initLetterBar touches view fields at
     * once.
     */
    fun setCounties(counties: List<CountyBean>?) {
        this.counties = counties
        initLetterBar()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_city
    }

    override fun initView() {
        // Falls back to 0 when the fragment was made without newInstance.
        intoTypeFlag = arguments?.getInt("into_type_flag", 0) ?: 0
    }

    /**
     * Province and city names come from preferences saved by the earlier picker steps. For example
     * "Guangdong", "Shenzhen" and "Nanshan" become "Guangdong Shenzhen Nanshan". The event is
     * sticky, so a subscriber that registers after finish() still receives it.
     */
    override fun onCountyClick(countyName: String?, bean: CountyBean?) {
        val tvMineAddress = activity?.findViewById<TextView>(R.id.tv_distric)
        val provinces_name = PrefsUtils.get("provinces_name", "") as String
        val city_name = PrefsUtils.get("city_name", "") as String
        PrefsUtils.put("district_name", countyName)
        val addressName = "$provinces_name $city_name $countyName"
        tvMineAddress?.text = countyName
        EventBus.getDefault().postSticky(AddressStateEvent(intoTypeFlag, addressName))
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

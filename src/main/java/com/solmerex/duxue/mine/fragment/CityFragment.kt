/*
 * Shows a city list sorted by pinyin initial, with a side letter bar for jumping, inside
 * ChooseCityActivity. The activity passes data through setCities, which sorts the list, builds the
 * bar's letters, sizes the bar, creates the adapter and wires letter jumps to list scrolling. It
 * touches the layout views, so it only works once the view exists. A city tap either saves the
 * choice and posts an AddressStateEvent, or fills in the activity's city and district tabs and
 * moves its pager on to district selection.
 */
package com.solmerex.duxue.mine.fragment

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.jalvonor.common_lib.base.fragment.BaseFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.event.AddressStateEvent
import com.solmerex.duxue.mine.activity.ChooseCityActivity
import com.solmerex.duxue.mine.bean.CityBean
import com.solmerex.duxue.views.SideLetterBar
import kotlinx.android.synthetic.main.fragment_all_city.*
import app.ui.area.CityAdapter
import app.ui.InitialLetter
import app.util.DisplayUtils
import app.util.PrefsUtils
import app.util.StringUtils
import org.greenrobot.eventbus.EventBus
import java.util.Collections
import java.util.Comparator

class CityFragment : BaseFragment(), CityAdapter.OnCityClickListener {

    /**
     * Read from the arguments in initView; a value of 1 makes every city tap finish the activity.
     */
    private var intoType = 0
    private var cities: List<CityBean>? = null
    private var cityAdapter: CityAdapter? = null

    companion object {
        fun newInstance(intoType: Int) : CityFragment {
            val bundle = Bundle()
            val cityFragment = CityFragment()
            // The key must match the one read in initView; without arguments the type falls back
            // to 0.
            bundle.putInt("into_type_flag",intoType)
            cityFragment.arguments = bundle

            return cityFragment
        }
    }

    override fun initView() {
        intoType = arguments?.getInt("into_type_flag", 0) ?: 0
    }

    override fun getLayoutId(): Int = R.layout.fragment_all_city

    /**
     * 初始化城市列表
     */
    private fun setupCityList() {
        // 获取所有城市列表首字母
        val mLetters = arrayOfNulls<String>(cities?.size ?: 0)

        val list = cities
        if (list != null) {
            // Sorts the caller's list in place, so the adapter and the letters below see the same
            // order.
            Collections.sort(list, PinyinComparator())
            for (i in list.indices) {
                mLetters[i] = InitialLetter.getInitial(list[i].pinyin)
            }
        }

        // Sorting makes equal initials adjacent, and distinct keeps the first of each, so the
        // letters stay in order. For example, Baoding, Beijing and Changsha give [B, C].
        val letters = mLetters.distinct().toTypedArray()

        // 右侧边栏导航区域
        mSideLetterBar.setLetters(letters)
        val sideLetterBarLayoutParams = mSideLetterBar.layoutParams as RelativeLayout.LayoutParams
        // The bar gets 22dp per letter, so 20 letters make it 440dp tall.
        sideLetterBarLayoutParams.height = letters.size * DisplayUtils.dp2px(22f)
        mSideLetterBar.layoutParams = sideLetterBarLayoutParams

        cityAdapter = CityAdapter(activity, cities)
        cityAdapter?.setOnCityClickListener(this@CityFragment)

        setupLetterBar()
    }

    private fun setupLetterBar() {
        mListViewAllCity.adapter = cityAdapter
        // 设置右侧SideBar触摸监听
        mSideLetterBar.setOverlay(mTvLetterOverlay)
        mSideLetterBar.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                // This is null only before an adapter exists, so a touch then does nothing.
                val position = cityAdapter?.getPositionForLetter(letter)
                if (position != null) {
                    mListViewAllCity.setSelection(position)
                }
            }
        })
    }

    /**
     * 城市列表排序
     */
    private inner class PinyinComparator : Comparator<CityBean> {
        /**
         * Blank pinyin sorts before everything else. Otherwise only the uppercased first
         * characters are compared, so "beijing" vs "changsha" compares "B" with "C" and is
         * negative. Cities sharing an initial compare equal and keep their input order.
         */
        override fun compare(lhs: CityBean, rhs: CityBean): Int {
            val str1 = lhs.pinyin
            val str2 = rhs.pinyin
            if (StringUtils.isBlank(str1) && StringUtils.isBlank(str2)) {

                return 0
            } else if (StringUtils.isBlank(str1)) {

                return -1
            } else if (StringUtils.isBlank(str2)) {

                return 1
            } else {
                var str01 = ""
                var str02 = ""
                // 任一拼音取首字母失败时两者都按空串比较
                try {
                    str01 = lhs.pinyin.toUpperCase().substring(0, 1)
                    str02 = rhs.pinyin.toUpperCase().substring(0, 1)
                } catch (e: Exception) {
                    println("某个str为" + "\"" + " " + "\"" + " 空")
                }
                return str01.compareTo(str02)
            }

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setCities(cities: List<CityBean>?) {
        this.cities = cities
        setupCityList()
    }

    override fun onCityClick(nameStr: String, bean: CityBean?) {
        val chooseCityActivity = activity as ChooseCityActivity?

        if (intoType == 1 || bean?.counties.isNullOrEmpty()) {
            val provincesName = PrefsUtils.get("provinces_name", "") as String
            PrefsUtils.put("city_name", nameStr)
            // Joins the province name saved in prefs and the city with a space, such as "P C".
            val address = "$provincesName $nameStr"
            EventBus.getDefault().post(AddressStateEvent(intoType,address))
            chooseCityActivity?.finish()
        }else{
            // Marks the city tab as chosen, resets the district tab to its prompt, hands the
            // counties to the district fragment, then shows pager page 2.
            val chooseCityTv = chooseCityActivity?.findViewById<TextView>(R.id.tv_city)
            chooseCityTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            chooseCityTv?.setTextColor(ContextCompat.getColor(context, R.color.c_ff333333))
            chooseCityTv?.text = nameStr

            val citySelectViewpager = chooseCityActivity?.findViewById<ViewPager>(R.id.viewpager)
            val chooseDistrictTv = chooseCityActivity?.findViewById<TextView>(R.id.tv_distric)
            chooseDistrictTv?.setTextColor(ContextCompat.getColor(context, R.color.c_ff999999))
            chooseDistrictTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.ic_select_below)
            chooseDistrictTv?.compoundDrawablePadding = DisplayUtils.dp2px(4f)
            chooseDistrictTv?.text = getString(R.string.select_district)
            chooseCityActivity?.districtFragment?.setCounties(bean?.counties)

            PrefsUtils.put("city_name", nameStr)
            citySelectViewpager?.currentItem = 2
        }

    }
}

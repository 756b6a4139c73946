/*
 * Lists the cities of one province with an alphabetical side index and reports the picked city.
 * Nothing is built in initView; each setCities call sorts the given list in place by pinyin
 * initial, rebuilds the index letters, creates a fresh CityAdapter and wires up the list and the
 * letter bar. Touching a letter scrolls the list to that letter's position. Clicking a city posts
 * an ItemStateEvent on the default EventBus and closes the host activity.
 */
package com.solmerex.duxue.home.fragment

import android.widget.RelativeLayout
import com.jalvonor.common_lib.base.fragment.BaseFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.event.ItemStateEvent
import com.solmerex.duxue.home.activity.SchoolSearchDialogActivity
import com.solmerex.duxue.mine.bean.CityBean
import com.solmerex.duxue.views.SideLetterBar
import app.ui.InitialLetter
import app.ui.area.CityAdapter
import app.util.DisplayUtils
import app.util.StringUtils
import kotlinx.android.synthetic.main.fragment_school.*
import org.greenrobot.eventbus.EventBus
import java.util.Collections
import java.util.Comparator

class SchoolFragment : BaseFragment(), CityAdapter.OnCityClickListener {

    private var cities: List<CityBean>? = null
    private var adapter: CityAdapter? = null

    companion object {
        fun newInstance(): SchoolFragment {
            return SchoolFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_school
    }

    override fun initView() {
        // Adapter will be set in setCities when data is available
    }

    /**
     * Touches the letter bar and list views, so it must run after the view exists; with null
     * cities the bar gets no letters and zero height.
     */
    private fun setupSideLetterBar() {
        val indexes = ArrayList<String>()
        cities?.let {
            Collections.sort(it, CityComparator())
            val size = it.size
            for (i in 0 until size) {
                indexes.add(InitialLetter.getInitial(it[i].pinyin))
            }
        }
        // Because the list was just sorted by initial, distinct keeps the letters in sorted order,
        // e.g. initials A, A, B, C give A, B, C.
        val letters = indexes.distinct().toTypedArray()
        mSideLetterBar.letters = letters

        val params = mSideLetterBar.layoutParams as RelativeLayout.LayoutParams
        // One 22dp slot per letter, so three letters make the bar 66dp tall, converted to pixels.
        params.height = letters.size * DisplayUtils.dp2px(22f)
        mSideLetterBar.layoutParams = params

        // A new adapter is created on every setCities call and replaces the previous one on the
        // list.
        adapter = CityAdapter(activity, cities)
        adapter?.setOnCityClickListener(this)
        setupListView()
    }

    private fun setupListView() {
        mListViewAllCity.adapter = adapter
        mSideLetterBar.setOverlay(mTvLetterOverlay)
        mSideLetterBar.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String?) {
                adapter?.getPositionForLetter(letter)?.let { position ->
                    mListViewAllCity.setSelection(position)
                }
            }
        })
    }

    fun setCities(cities: List<CityBean>?) {
        this.cities = cities
        setupSideLetterBar()
    }

    override fun onCityClick(name: String?, city: CityBean?) {
        // This is a nullable cast: a null activity gives type 0 and skips finish, while a host of
        // another type makes the cast throw.
        val school = activity as SchoolSearchDialogActivity?
        EventBus.getDefault().post(ItemStateEvent(if (school != null) school.type else 0, name ?: ""))
        school?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class CityComparator : Comparator<CityBean> {
        /**
         * Orders by the upper-cased first character of pinyin only, so "anhui" sorts before
         * "beijing", and two names sharing an initial compare as 0. Collections.sort is stable, so
         * such names keep their incoming order. Blank pinyin sorts first.
         */
        override fun compare(o1: CityBean, o2: CityBean): Int {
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

package com.solmerex.duxue.views.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * One page per fragment, in list order; like PagerTitleAdapter without titles.
 */
class PagerAdapter(fragmentManager: FragmentManager, val mFragments: List<Fragment?>) : FragmentPagerAdapter(fragmentManager) {
    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]!!
    }
}

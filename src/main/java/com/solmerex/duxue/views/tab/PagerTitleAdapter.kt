/*
 * Serves a fixed list of fragments to a pager, and each tab title comes from mTitles at the same
 * index, so mTitles needs at least mFragments.size entries.
 */
package com.solmerex.duxue.views.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PagerTitleAdapter(fragmentManager: FragmentManager?, val mTitles: Array<String>, val mFragments: List<Fragment>): FragmentPagerAdapter(fragmentManager!!){
    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
       return  mFragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return  mTitles[position]
    }
}

/*
 * Shows a vertical list of course exam items: initView sets up the RecyclerView with a linear
 * layout manager and a CourseExamAdapter built on the item_course_exam layout, and setData later
 * swaps in the list's contents.
 */
package com.solmerex.duxue.home.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvonor.common_lib.base.fragment.BaseFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.home.adapter.CourseExamAdapter
import com.solmerex.duxue.home.bean.CourseStationList
import kotlinx.android.synthetic.main.fragment_course_content.*

class CourseExamFragment : BaseFragment() {

    companion object {
        fun newInstance(): CourseExamFragment {
            return CourseExamFragment()
        }
    }

    private var adapter: CourseExamAdapter? = null

    override fun initView() {
        initRecyclerView()
        initData2()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_content
    }

    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = CourseExamAdapter(R.layout.item_course_exam)
        mRecyclerView.adapter = adapter
    }

    fun initData2() {
    }

    // Replaces the whole list through the adapter; a call made before initView has created the
    // adapter does nothing.
    fun setData(data: List<CourseStationList>) {
        adapter?.setNewData(data)
    }
}

/*
 * Renders the top level of a three-level course progress tree. Each station row shows its name and
 * percent, and hosts a nested list that CourseGroupExamAdapter fills from its chapter list; that
 * adapter in turn nests CourseChildExamAdapter. Each bind attaches a fresh layout manager and
 * child adapter, so a recycled row shows only the current station's chapters. Tapping the row
 * shows or hides the nested list and swaps the toggle icon.
 */
package com.solmerex.duxue.home.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.CourseStationList

class CourseExamAdapter(itemLayout: Int) : BaseQuickAdapter<CourseStationList, BaseViewHolder>(itemLayout) {

    override fun convert(holder: BaseViewHolder?, list: CourseStationList?) {
        holder?.setText(R.id.tv_station_name,list?.stationName)
        holder?.setText(R.id.tv_station_schedule, "${list?.schedule?.times(100)?.toInt()}%")
        /** 子列表，点击条目展开或收起  */
        val recyclerView = holder?.getView<RecyclerView>(R.id.rv_chapter)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        val childAdapter = CourseGroupExamAdapter(R.layout.adapter_course_group_exam)
        recyclerView?.adapter = childAdapter
        childAdapter.setNewData(list?.courseChapterList)

        holder?.itemView?.setOnClickListener(ToggleListener(recyclerView,holder))
    }

    private class ToggleListener(private val recyclerView: RecyclerView?, private val holder: BaseViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            // Only a GONE list expands; VISIBLE and INVISIBLE both collapse to GONE, and when no
            // list is found only the icon changes.
            if (recyclerView != null && recyclerView.visibility == View.GONE) {
                recyclerView.visibility = View.VISIBLE
                holder.setImageResource(R.id.im_toggle, R.mipmap.xiufu_icon_zk)
            } else {
                recyclerView?.visibility = View.GONE
                holder.setImageResource(R.id.im_toggle, R.mipmap.xiufu_icon_station_sq)
            }
        }
    }
}

/*
 * Renders the middle level of the course progress tree: each chapter row shows its name and whole
 * percent, then nests a CourseChildExamAdapter list of its child items in rv_child. A new layout
 * manager and child adapter replace whatever a recycled row held on every bind. Its toggle tests
 * for VISIBLE, the reverse of the station level, which tests for GONE.
 */
package com.solmerex.duxue.home.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.CourseChapterList

class CourseGroupExamAdapter(itemLayout: Int) : BaseQuickAdapter<CourseChapterList, BaseViewHolder>(itemLayout) {

    override fun convert(holder: BaseViewHolder?, list: CourseChapterList?) {
        holder?.setText(R.id.tv_title,list?.chapterName)
        holder?.setText(R.id.tv_schedule, "${list?.schedule?.times(100)?.toInt()}%")
        /** 子列表，点击条目展开或收起  */
        val recyclerView = holder?.getView<RecyclerView>(R.id.rv_child)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        val childAdapter = CourseChildExamAdapter(R.layout.adapter_course_child_exam)
        recyclerView?.adapter = childAdapter
        childAdapter.setNewData(list?.childList)
        holder?.itemView?.setOnClickListener(ToggleListener(recyclerView,holder))
    }

    private class ToggleListener(private val recyclerView: RecyclerView?, private val holder: BaseViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            // Only a VISIBLE list collapses; GONE and INVISIBLE both expand, and with no list
            // found only the icon is swapped to the expanded one.
            if (recyclerView != null && recyclerView.visibility == View.VISIBLE) {
                recyclerView.visibility = View.GONE
                holder.setImageResource(R.id.im_toggle, R.mipmap.xiufu_icon_sh)
            } else {
                recyclerView?.visibility = View.VISIBLE
                holder.setImageResource(R.id.im_toggle, R.mipmap.xiufu_icon_sq)
            }
        }
    }
}

/*
 * Shows the innermost course rows: a child item's name and its schedule as a whole percent, where
 * a fraction such as 0.456 is scaled to 45.6 and truncated to 45%.
 */
package com.solmerex.duxue.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ChildList

class CourseChildExamAdapter(itemLayout: Int) : BaseQuickAdapter<ChildList, BaseViewHolder>(itemLayout) {

    override fun convert(holder: BaseViewHolder?, list: ChildList?) {
        holder?.setText(R.id.tv_title,list?.childName)
        holder?.setText(R.id.tv_schedule, "${list?.schedule?.times(100)?.toInt()}%")
    }
}

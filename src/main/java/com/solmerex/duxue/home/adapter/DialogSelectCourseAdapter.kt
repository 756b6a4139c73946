/*
 * Lists selectable courses by class name and highlights the one whose classId equals
 * selectedClassId. The id is a public var and setting it does not redraw rows, so callers must
 * refresh the list for the highlight to move. A null item always gets the unselected style.
 */
package com.solmerex.duxue.home.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ProductBean

class DialogSelectCourseAdapter (var selectedClassId: Int, itemLayout: Int) : BaseQuickAdapter<ProductBean, BaseViewHolder>(itemLayout) {

    override fun convert(holder: BaseViewHolder?, bean: ProductBean?) {
        holder?.setText(R.id.tv_content,bean?.className)

        if (bean!=null&&bean?.classId ==selectedClassId) {//选中
            holder?.setTextColor(R.id.tv_content,ContextCompat.getColor(mContext, R.color.allTextColor))
            holder?.setBackgroundRes(R.id.tv_content,R.drawable.shape_normal)
        } else {
            holder?.setTextColor(R.id.tv_content,ContextCompat.getColor(mContext, R.color.dialog_class_name))
            holder?.setBackgroundRes(R.id.tv_content,R.drawable.shape_normal_no)
        }
    }
}

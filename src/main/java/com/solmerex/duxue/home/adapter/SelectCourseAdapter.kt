/*
 * Lists CourseBean names with one course highlighted. The row whose courseId equals
 * selectedPosition gets blue text and a blue background, and the others get dark ones.
 */
package com.solmerex.duxue.home.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.CourseBean

class SelectCourseAdapter(selectedPosition: Int, layoutResId: Int) :
    BaseQuickAdapter<CourseBean, BaseViewHolder>(layoutResId) {
    /**
     * An id matched against courseId, not a row index. If no course has that id, no row is
     * highlighted.
     */
    private var selectedPosition = 0

    init {
        this.selectedPosition = selectedPosition
    }

    override fun convert(holder: BaseViewHolder?, item: CourseBean) {
        holder?.setText(R.id.tv_item_name, item.courseName)
        if (selectedPosition == (item.courseId)) {

            holder?.setTextColor(R.id.tv_item_name, ContextCompat.getColor(mContext, R.color.colorMale))
            holder?.setBackgroundRes(R.id.tv_item_name, R.drawable.bg_corners_blue_computer)
        } else {

            holder?.setTextColor(R.id.tv_item_name, ContextCompat.getColor(mContext, R.color.colorTextThree))
            holder?.setBackgroundRes(R.id.tv_item_name, R.drawable.bg_corners_black_computer)
        }
    }

    /**
     * Full redraw, because both the previously and the newly highlighted rows must change.
     */
    fun setSelectedPositionAndRefresh(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Stores only; call notifyDataSetChanged or the refreshing setter to update rows.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }
}

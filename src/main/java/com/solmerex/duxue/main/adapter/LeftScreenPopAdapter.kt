/*
 * Draws the left column of a filter popup, where one category row is marked by an icon, bold text
 * and blue colour. setSelectedPosition moves that mark and rebinds the whole list.
 */
package com.solmerex.duxue.main.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ScreenListBean

class LeftScreenPopAdapter(layoutResId: Int) : BaseQuickAdapter<ScreenListBean, BaseViewHolder>(layoutResId) {

    /**
     * Adapter position of the marked row; the first row is marked at start.
     */
    private var selectedPosition = 0

    override fun convert(helper: BaseViewHolder?, item: ScreenListBean?) {
        helper?.setText(R.id.leftTv, item?.content)
        // The last-visit-time label is replaced by a two-line version, so it wraps at a fixed
        // point.
        if (item?.content?.contains("上次回访时间", false) == true) {
            helper?.setText(R.id.leftTv, "上次回访\n时间")
        }
        // Compared with adapterPosition, so the mark follows the position, not the bean stored
        // there.
        if (selectedPosition == helper?.adapterPosition) {
            helper.setVisible(R.id.ivIcon, true)
            (helper.getView<View>(R.id.leftTv) as TextView).paint.isFakeBoldText = true
            helper.setTextColor(R.id.leftTv, ContextCompat.getColor(mContext, R.color.canScheduleBlue))
        } else {
            helper?.setVisible(R.id.ivIcon, false)
            helper?.getView<TextView>(R.id.leftTv)?.paint?.isFakeBoldText = false
            helper?.setTextColor(R.id.leftTv, ContextCompat.getColor(mContext, R.color.colorGray))
        }
    }

    /**
     * 适配器选中状态切换
     */
    fun setSelectedPosition(position: Int) {
        // Rebinding every row on a change removes the mark from the old row and adds it to the new
        // one. Setting the current position again does nothing.
        if (selectedPosition != position) {
            this.selectedPosition = position
            this.notifyDataSetChanged()
        }
    }

}

/*
 * Binds a list of campuses to rows. The row whose id equals the campusId given at construction is
 * marked as current, and every other row offers a switch.
 */
package com.solmerex.duxue.mine.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.main.bean.CampusBean

class MyCampusAdapter(private var campusId: Int, layoutResId: Int) : BaseQuickAdapter<CampusBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: CampusBean) {
        helper?.setText(R.id.tvCampusName, item.campusName)
        // The divider is hidden on the last row only. With three campuses, rows 0 and 1 show it
        // and row 2 hides it.
        if (helper != null && helper.adapterPosition == data.size - 1) {
            helper.setGone(R.id.v4, false)
        } else {
            helper?.setGone(R.id.v4, true)
        }

        // The badge's text, text color and background shape change together, so a row never mixes
        // the current and switch styles.
        if (campusId == item.campusId) {
            helper?.setText(R.id.tvStatus, "当前")
            helper?.setTextColor(R.id.tvStatus, ContextCompat.getColor(mContext, R.color.white))
            helper?.setBackgroundRes(R.id.tvStatus, R.drawable.shape_current_r4)
        } else {
            helper?.setText(R.id.tvStatus, "切换")
            helper?.setTextColor(R.id.tvStatus, ContextCompat.getColor(mContext, R.color.color_333333))
            helper?.setBackgroundRes(R.id.tvStatus, R.drawable.shape_change_r4)
        }
    }
}

/*
 * Binds visit task rows with the realName and the due and actual visit times. The expired tag, the
 * hint with overdue days and the second time appear only for tasks that are not pending. It also
 * registers child clicks for the row's buttons and body.
 */
package com.solmerex.duxue.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.mine.bean.VisitTaskListBean
import app.util.DateUtils

class VisitTaskAdapter(layoutResId: Int) : BaseQuickAdapter<VisitTaskListBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, bean: VisitTaskListBean?) {

        helper?.setText(R.id.tvName, bean?.realName)

        helper?.setText(R.id.tvTime1, bean?.nextTime)//分别是应回访时间 和 实际回访时间
        helper?.setText(R.id.tvTime2, bean?.newTime)

        // Any value other than 1, including a null bean, counts as not pending.
        if (bean?.visitType == "1") {//visitType回访状态 1待回访
            helper?.setGone(R.id.ivTag, false)
            helper?.setGone(R.id.tvHint, false)
            helper?.setGone(R.id.tvTime2, false)
        } else {
            helper?.setGone(R.id.ivTag, true)
            helper?.setGone(R.id.tvHint, true)
            helper?.setGone(R.id.tvTime2, true)
            // The absolute value is shown, so a day difference of -5 or 5 both read 5.
            helper?.setText(R.id.tvHint, "过期天数：${Math.abs(DateUtils.daysFromToday(bean?.nextTime))}")
        }

        helper?.addOnClickListener(R.id.tvSend)
        helper?.addOnClickListener(R.id.clMain)
        // The fragment reacts to its visit and calendar buttons.
        helper?.addOnClickListener(R.id.mTvMore, R.id.mTvAddTime)
    }
}

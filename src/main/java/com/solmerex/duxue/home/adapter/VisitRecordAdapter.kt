/*
 * Fills each visit-record row with the user name, the creation time reformatted to yyyy-MM-dd, and
 * the next time, or "none" when that is blank. It also shows a status badge and registers row and
 * calendar clicks as child clicks for the owning screen.
 */
package com.solmerex.duxue.home.adapter

import app.util.DateUtils
import app.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.mine.bean.VisitRecordListBean

class VisitRecordAdapter(var userId: String, layoutId: Int) : BaseQuickAdapter<VisitRecordListBean, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder?, item: VisitRecordListBean) {
        helper?.setText(R.id.tv_name_d, item.userName)
        helper?.setText(R.id.tv_time_d, DateUtils.convertDateFormat(item.createTime,"yyyy-MM-dd"))
        helper?.setText(R.id.tv_next_time_d, if (StringUtils.isNotBlank(item.nextTime)) item.nextTime else "暂无")
        // Both extra state labels are hidden on every row.
        helper?.setGone(R.id.tv_state_qv,false)
        helper?.setGone(R.id.tv_state_ivv,false)
        // A visitStatus of 0 shows the red failure badge; any other value shows the blue success
        // badge.
        if (item.visitStatus == 0){
            helper?.setText(R.id.tv_state_c,"回访失败")
            helper?.setBackgroundRes(R.id.tv_state_c,R.drawable.shape_true_red)
        } else{
            helper?.setText(R.id.tv_state_c,"回访成功")
            helper?.setBackgroundRes(R.id.tv_state_c,R.drawable.shape_cerlean_blue_4)
        }
        helper?.addOnClickListener(R.id.lin_all_d)
        helper?.addOnClickListener(R.id.tvAddCalendar)
        helper?.addOnClickListener(R.id.tvCalendar)
    }
}

/*
 * Binds one class entry or exit record per row. Name, mobile, reason, class and remark are copied
 * across unchanged, then logType picks the time label and whether the extra rows show. Taps on the
 * phone and student-name views reach the adapter's owner as child clicks.
 */
package com.solmerex.duxue.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.mine.bean.InoutClassListBean

class InoutClassAdapter(layoutResId: Int) : BaseQuickAdapter<InoutClassListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: InoutClassListBean?) {
        helper?.setText(R.id.tvName, item?.realName)
        helper?.setText(R.id.tvMobile, item?.mobile)
        helper?.setText(R.id.tvReason, item?.actionType)
        helper?.setText(R.id.tvClassName, item?.className)
        helper?.setText(R.id.tvOperateName, item?.remark)

        // A logType of "1" labels the time as entry time and hides tvItem and the remark. Any
        // other value, null included, labels it as exit time and shows both.
        if (item?.logType == "1") {
            helper?.setText(R.id.tvTime, "进班时间：" + item.enterRetreatClassTime)
            helper?.setGone(R.id.tvItem, false)
            helper?.setGone(R.id.tvOperateName, false)
        } else {
            helper?.setText(R.id.tvTime, "退班时间：" + item?.enterRetreatClassTime)
            helper?.setGone(R.id.tvItem, true)
            helper?.setGone(R.id.tvOperateName, true)
        }
        helper?.addOnClickListener(R.id.tvPhone)
        helper?.addOnClickListener(R.id.tvStudentName)
    }
}

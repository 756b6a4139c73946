/*
 * Binds one call record per row: contact name, a call length rounded up to whole minutes, the
 * formatted release time, a direction icon with its label, and a badge for the call mode. The
 * adapter holds no state of its own. Every value shown comes from the item given to convert. Each
 * branch sets every view it touches, so a recycled row keeps no styling from an earlier item.
 */
package com.solmerex.duxue.home.adapter

import androidx.core.content.ContextCompat
import app.util.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.CallRecordListBean

/**
 * @Describe 通话记录
 */
class CallRecordAdapter(itemLayout: Int) : BaseQuickAdapter<CallRecordListBean, BaseViewHolder>(itemLayout) {


    override fun convert(holder: BaseViewHolder?, item: CallRecordListBean) {
        holder?.setText(R.id.tv_name, item.userName)

        // A null callDuration throws here. The shown text is this quotient plus one, so started
        // minutes count whole (60 s gives 1min, 61 s gives 2min) and never below 1.
        val duration = (item?.callDuration!! - 1) / 60
        holder?.setText(R.id.tv_good, "${duration+1}min")

        // The release time is rewritten as year-month-day hour:minute through DateUtils, and that
        // helper decides what a missing or unparsable time yields.
        holder?.setText(R.id.tv_date, DateUtils.convertDateTimeFormat(item.releaseTime, "yyyy-MM-dd HH:mm"))
        if (item?.isOutEnter == 1) {//1：呼出  其他:呼入
            holder?.setImageResource(R.id.iv_letter, R.mipmap.dhjl_icon_hu_weibo)
            holder?.setText(R.id.tv_enter_str, "呼出 ")
        } else {
            holder?.setImageResource(R.id.iv_letter, R.mipmap.dhjl_icon_hu_wei)
            holder?.setText(R.id.tv_enter_str, "呼入 ")
        }
        //callMode 1 虚拟 其他 本机
        if (item?.callMode == 1) {
            holder?.setText(R.id.tv_virtual_mode_name,"虚拟号")
            holder?.setTextColor(R.id.tv_virtual_mode_name,ContextCompat.getColor(mContext, R.color.dhjl_yzdc_bottom))
            holder?.setBackgroundRes(R.id.tv_virtual_mode_name,R.drawable.xiufu_icon_shuom_xuni)

        } else {
            holder?.setText(R.id.tv_virtual_mode_name,"本机")
            holder?.setTextColor(R.id.tv_virtual_mode_name,ContextCompat.getColor(mContext, R.color.allTextColor))
            holder?.setBackgroundRes(R.id.tv_virtual_mode_name,R.drawable.xiufu_icon_shuom_benji)

        }
    }

}

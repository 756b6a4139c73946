/*
 * Binds one OrderList per row: pay time formatted as yyyy-MM-dd, the product name, and outTradeNo.
 * Blank values show a shared placeholder.
 */
package com.solmerex.duxue.home.adapter

import app.util.DateUtils
import app.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.OrderList

class StudentCourseRecordAdapter(layoutResId: Int) :
    BaseQuickAdapter<OrderList, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder?, item: OrderList) {
        holder?.setText(R.id.tv_item_course_time,DateUtils.convertDateTimeFormat(item.payTime,"yyyy-MM-dd"))
        val empty = "暂无信息"
        holder?.setText(R.id.tv_item_course,if (StringUtils.isBlank(item.productNewName)) empty else item.productNewName)
        // The view under tv_item_price receives outTradeNo; a blank value shows the same
        // placeholder as the course name.
        holder?.setText(R.id.tv_item_price,if (!StringUtils.isBlank(item.outTradeNo)) item.outTradeNo else empty)
    }
}

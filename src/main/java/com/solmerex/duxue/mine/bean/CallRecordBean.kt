/*
 * Holds one page of call records, with paging totals and first- or last-page flags.
 */
package com.solmerex.duxue.mine.bean

import com.solmerex.duxue.home.bean.CallRecordListBean

data class CallRecordBean(
    val total: Int,
    val pageNum: Int,
    val pageSize: Int,
    val size: Int,
    val list: MutableList<CallRecordListBean>,
    val isFirstPage: Boolean,
    val isLastPage: Boolean
)

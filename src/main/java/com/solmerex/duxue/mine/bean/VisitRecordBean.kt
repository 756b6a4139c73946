/*
 * Holds one page of visit records, with totals, page position and first/last-page flags.
 */
package com.solmerex.duxue.mine.bean

data class VisitRecordBean(
    val total: Int,
    val pageNum: Int,
    val pageSize: Int,
    val size: Int,
    val list: List<VisitRecordListBean>,
    val isFirstPage: Boolean,
    val isLastPage: Boolean
)

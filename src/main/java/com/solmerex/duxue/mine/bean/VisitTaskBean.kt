/*
 * Holds one page of visit tasks, with the same paging fields as records.
 */
package com.solmerex.duxue.mine.bean

data class VisitTaskBean(
    val total: Int,
    val pageNum: Int,
    val pageSize: Int,
    val size: Int,
    val list: List<VisitTaskListBean>,
    val isFirstPage: Boolean,
    val isLastPage: Boolean
)

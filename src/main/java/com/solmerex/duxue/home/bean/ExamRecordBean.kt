/*
 * One page of ExamListBean entries with total, page number, sizes and first/last-page flags.
 */
package com.solmerex.duxue.home.bean

data class ExamRecordBean(
    val total: Int,
    val pageNum: Int,
    val pageSize: Int,
    val size: Int,
    val list: List<ExamListBean>,
    val isFirstPage: Boolean,
    val isLastPage: Boolean
)

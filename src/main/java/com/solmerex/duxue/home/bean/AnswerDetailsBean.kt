/*
 * Holds one page of answer records plus paging counters and first/last flags.
 */
package com.solmerex.duxue.home.bean

data class AnswerDetailsBean(
        val total: Int,
        val pageNum: Int,
        val pageSize: Int,
        val size: Int,
        val list: List<AnswerListBean>,
        val isFirstPage: Boolean,
        val isLastPage: Boolean
)

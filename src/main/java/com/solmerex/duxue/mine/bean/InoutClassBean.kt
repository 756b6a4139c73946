/*
 * Holds one page of class entry and exit records, with paging counts and flags.
 */
package com.solmerex.duxue.mine.bean

data class InoutClassBean(
    val total: Int,
    val pageNum: Int,
    val pageSize: Int,
    val size: Int,
    val list: MutableList<InoutClassListBean>,
    val isFirstPage: Boolean,
    val isLastPage: Boolean
)

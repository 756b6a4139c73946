/*
 * One page of MyClassListBean items with paging counters and first/last flags.
 */
package com.solmerex.duxue.main.bean

/**
 * Not Serializable, unlike the form beans.
 */
data class MyClassBean(
    val total: Int,
    val pageNum: Int,
    val pageSize: Int,
    val size: Int,
    val list: List<MyClassListBean>,
    val isFirstPage: Boolean,
    val isLastPage: Boolean
)

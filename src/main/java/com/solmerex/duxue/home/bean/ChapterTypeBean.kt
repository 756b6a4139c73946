/*
 * Holds one chapter navigation entry with its type, level and order.
 */
package com.solmerex.duxue.home.bean

data class ChapterTypeBean(
    val id: Int,
    val chapterType: Int,
    val level: Int,
    val filterType: Int,
    val orderNum: Int,
    val navigationName: String,
    val navigationType: String)

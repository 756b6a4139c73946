/*
 * Pairs the count of class entries with the count of class exits.
 */
package com.solmerex.duxue.mine.bean

data class InoutClassCountBean(
    val advanceNum: Int, // 进班人数
    val goOutNum: Int, // 退班人数
)

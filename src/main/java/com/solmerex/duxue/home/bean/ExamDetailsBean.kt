/*
 * Holds one exam result: points, right count, accuracy, rankings, chapter name and submit time.
 */
package com.solmerex.duxue.home.bean

data class ExamDetailsBean(
    val point :String,
    val totalPoint : Int,
    val rightNum : Int,
    val tiNum : Int,
    val accuracy : Double,
    val ranking : Int,
    val totalRanking : Int,
    val chapterName : String,
    val submitTime : String
)

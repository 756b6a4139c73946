/*
 * Holds a question's description and points, the given and correct answers, and a correctness
 * flag.
 */
package com.solmerex.duxue.home.bean

data class AnswerListBean(
        val tiDesc: String,
        val tiPoint: Int,
        val answer: String,//我的答案
        val tiRightAnswer: String,//正确答案
        val isright: Int,
        val tirightanswerRow: List<String>,//示范答案
        val tianswerList: List<String>    //我的答案
)

/*
 * Serializable entry whose chapters are ExamChaptersListBean, also Serializable, so nested
 * chapters can serialize with it.
 */
package com.solmerex.duxue.home.bean

import java.io.Serializable

data class ExamListBean(
    val id: Int,
    val chapterRecordId: Int,
    val total: Int,
    val myTotal: Int,
    val name: String,
    val accuracy:Double,
    val point:String,
    val chapters: List<ExamChaptersListBean>
):Serializable

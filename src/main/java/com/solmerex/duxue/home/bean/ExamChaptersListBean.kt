package com.solmerex.duxue.home.bean

import java.io.Serializable

/****************************************
 * 功能说明:练习记录
 ******************************************/
data class ExamChaptersListBean(

    val id: Int,
    val chapterRecordId: Int,
    val sectionId: Int,
    val total: Int,
    val myTotal: Int,
    val name: String,
    val sectionName:String,
    val accuracy:Double


) : Serializable

/*
 * Immutable record of one class entry, with Kotlin-generated value equality and copy, and
 * Java-serializable through Serializable.
 */
package com.solmerex.duxue.main.bean

import java.io.Serializable

data class MyClassListBean(
    val id:Int,
    val classTeacherId: Int,
    val classTeacherName: String,
    val productId: String,
    val memberNum: Int,
    val returnVisitTaskNum: Int,
    val isShowNew: Int,
    val className: String,
    val productName: String
): Serializable

/*
 * Serializable data class pairing product, course and navigation ids and names with an Int level.
 */
package com.solmerex.duxue.home.bean

import java.io.Serializable

data class CourseBean(
    val id: Int,
    val productId: Int,
    val courseId: Int,
    val name: String,
    val productName: String,
    val courseName:String,
    val navigationId:Int,
    val navigationName:String,
    val level:Int,
):Serializable

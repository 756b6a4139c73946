/*
 * Pairs a numeric class id with its display name, compared by value.
 */
package com.solmerex.duxue.home.bean

data class ProductBean(
    val classId:Int,
    val className:String
)

/*
 * Describes one class for a product, with member count and integer status.
 */
package com.solmerex.duxue.home.bean

data class ProductClassBean(
    val id:Int,
    val classIds:String,
    val className:String,
    val classTeacherId:String,
    val productId:Int,
    val memberNum:Int,
    val status:Int
)

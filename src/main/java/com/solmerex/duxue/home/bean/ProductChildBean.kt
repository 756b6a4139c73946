/*
 * One product entry tied to its major; Serializable, with majorId kept as String.
 */
package com.solmerex.duxue.home.bean

import java.io.Serializable

data class ProductChildBean(
    val productId:Int,
    val productName:String,
    val itemName:String,
    val majorId:String,
    val majorName:String,
):Serializable

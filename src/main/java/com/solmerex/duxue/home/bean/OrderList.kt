/*
 * Holds one paid order's product name, pay time and trade number; Serializable.
 */
package com.solmerex.duxue.home.bean

import java.io.Serializable

data class OrderList(
    val productNewName:String,
    val payTime:String,
    val outTradeNo:String
):Serializable

/*
 * Wraps one string value, tel_x, as a data class.
 */
package com.solmerex.duxue.home.bean

data class CallBean(
    val tel_x: String
)

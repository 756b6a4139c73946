/*
 * Groups a mutable list of child products under one id and name.
 */
package com.solmerex.duxue.home.bean

data class MajorProductBean(
    val id:Int,
    val name:String,
    val productChildrenList:MutableList<ProductChildBean>
)

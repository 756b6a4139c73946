package com.solmerex.duxue.home.bean

/**
 * One option or value of a filter section (ScreenListBean). select marks a chosen option; the age
 * section keeps its range in minValue and maxValue, the other sections their shown value in
 * infoContent.
 */
class ItemBean(
    val content: String? = null,
    var select: Boolean = false,
    var minValue: String? = null,
    var maxValue: String? = null,
    var infoContent: String? = null
)

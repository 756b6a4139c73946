/*
 * Carries the two visit task totals as plain integer counts, with no paging.
 */
package com.solmerex.duxue.mine.bean

data class VisitTaskCountBean(
    val pendingFollowUpNum: Int,  // 待回访
    val expireNum: Int,
)

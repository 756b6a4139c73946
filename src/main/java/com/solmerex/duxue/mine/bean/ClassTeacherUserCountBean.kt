package com.solmerex.duxue.mine.bean

/**
 *介绍: 班主任看托管生人数

 */
data class ClassTeacherUserCountBean(
    val trusteeshipNum: Int, //托管人数
    val notTrusteeshipNum: Int, //非托管人数
)

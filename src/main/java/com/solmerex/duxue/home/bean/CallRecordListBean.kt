package com.solmerex.duxue.home.bean

import java.io.Serializable

/**
 * @Describe : 虚拟电话记录
 */
data class CallRecordListBean(
    val id: Int,
    val isOutEnter: Int,
    val userId: String,
    val userName: String,
    val caller: String,
    val called: String,
    val memberMobile: String,
    val callerShow: String,
    val calledShow: String,
    val callDuration: Int,
    val callMode: Int,
    val releaseTime: String
) : Serializable

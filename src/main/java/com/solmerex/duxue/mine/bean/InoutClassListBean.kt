package com.solmerex.duxue.mine.bean

import java.io.Serializable

/**
 *介绍: 进出班明细
 */
data class InoutClassListBean(
    val id: Int,
    val nickName: String,// 学生昵称
    val realName: String,// 学生姓名
    val mobile: String,// 学生手机号
    val productName: String, // 方案名
    val payTime: String,// 付款时间
    val examName: String, // 考种
    val memberCampusName: String, // 校区
    val actionType: String, // 进班或退班
    val className: String,
    val classId: String,
    val teacherName: String,
    val teacherCampus: String,
    val enterRetreatClassTime: String, //进出班时间
    val remark: String,
    val createUserName: String,
    val memberId: String,
    val createTime: String,
    val logType: String

) : Serializable

package com.solmerex.duxue.mine.bean

import java.io.Serializable

/**
 * Serializable so it can travel whole in an Intent or Bundle; teacher and campus ids are strings,
 * unlike the Int ids.
 */
data class VisitTaskListBean(
    val id: Int,
    val memberId: Int,//访客id
    val mobile: String,//访客号码
    val classId: Int,//关联班级id
    val realName: String,//用户真实姓名
    val nickName: String,//用户昵称
    val className: String,//关联班级名称
    val classTeacherId: String,//班主任id
    val classTeacherName: String,//班主任名称
    val classTeacherCampusId: String,//班主任所属校区id
    val classTeacherCampusName: String,//班主任所属校区名称
    val createTime: String,//访问时间
    val updateTime: String,
    val nextTime: String,//下次访问时间
    val newTime: String,//数据加入时间
    val visitType: String//访客类型
) : Serializable

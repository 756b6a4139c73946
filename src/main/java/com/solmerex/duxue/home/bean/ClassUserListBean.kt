/*
 * Holds a class-linked user record: ids, profile text, a Double completion rate and time stamps
 * kept as plain strings; being a Serializable data class, it gets value equality and copy().
 */
package com.solmerex.duxue.home.bean

import java.io.Serializable

/**
 * Only sex may be null, and isShowNew is the only var, so it alone can change after construction.
 */
data class ClassUserListBean(
    val id: Int,
    val memberId: Int,
    val memberCampusId: Int,
    val teacherCampusId: Int,
    val classId: Int,
    val avatar: String,
    val nickName: String,
    val realName: String,
    val mobile: String,
    val completeRate: Double,
    val createTime: String,
    val lastVisitTime: String,
    val lastCallTime: String,
    val examCityStatus: String,
    val regionTypeName: String,
    val skillsTest: String,
    val examCity: String,
    val education: String,
    val gradeString: String,
    val department: String,
    val major: String,
    val graduationYear: String,
    val hospitalName: String,
    val workUnit: String,
    val birthDate: String,
    val sex: String?,
    var isShowNew: Int
) : Serializable

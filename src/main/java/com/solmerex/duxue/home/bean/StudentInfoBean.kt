/*
 * Holds one student's profile as an immutable set of non-null properties covering identity,
 * contact, exam, schooling, work, location and after-sales details, together with the student's
 * orders and topics. Implementing Serializable lets the whole object graph be written with Java
 * serialization.
 */
package com.solmerex.duxue.home.bean

import java.io.Serializable

/**
 * A plain class rather than a data class, so equality is by reference and there is no generated
 * copy or toString. Most values, including flags such as isFirst, are strings, while id and grade
 * are Int. Serializing succeeds only if every nested list element type is Serializable too, as
 * TopicMembers is.
 */
class StudentInfoBean(
    val id: Int,
    val memberId: String,
    val avatar: String,
    val comment: String,
    val image: String,
    val nickName: String,
    val realName: String,
    val sex: String,
    val wxNickName: String,
    val age: String,
    val mobile: String,
    val password: String,
    val type: String,
    val examName: String,
    val isFirst: String,
    val examCity: String,
    val examCityStatus: String,
    val location: String,
    val productName: String,
    val isCurrentGraduation: String,
    val education: String,
    val graduateNum: String,
    val graduateSchool: String,
    val major: String,
    val department: String,
    val workUnit: String,
    val company: String,
    val hospitalLevel: String,
    val professional: String,
    val identity: String,
    val workYear: String,
    val itemName: String,
    val enrollmentYear: String,
    val graduationYear: String,
    val createTime: String,
    val birthDate: String,
    val registerTime: String,
    val campusName: String,
    val province: String,
    val city: String,
    val district: String,
    val address: String,
    val updateTime: String,
    val regionTypeName: String,
    val skillsTest: String,
    val isMechanismDuty: String,
    val grade: Int,
    val afterSalesTag: String,
    val afterSalesTagString: String,
    val lastScore: String,
    val memberOrderList: List<OrderList>,
    val topicMembers: List<TopicMembers>
) : Serializable

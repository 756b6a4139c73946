/*
 * Holds one visit record's details, with statuses and times kept as raw Int or String values;
 * implementing Serializable lets Java serialization write the whole record.
 */
package com.solmerex.duxue.mine.bean

import java.io.Serializable

data class VisitRecordListBean(
    val id: Int,
    val teacherId: Int,
    val userId: Int,
    val classId: Int,
    val isReturnVisitRecord: Int,
    val className: String,
    val userName: String,
    val mobile: String,
    val visitStatus: Int,
    val studyStatus: String,
    val requirement: String,
    val feedback: String,
    val studyStatusNum: String,
    val nextTime: String,
    val createTime: String,
) : Serializable

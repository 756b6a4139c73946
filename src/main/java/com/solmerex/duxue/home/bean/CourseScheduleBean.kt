package com.solmerex.duxue.home.bean

/****************************************
 * 功能说明:  首页课程列表的进度条
 ******************************************/
data class CourseScheduleBean(
    val productId: Int,
    val productName: String,
    val examId: Int,
    val examName: String,
    val courseId: Int,
    val courseName: String,
    val navigationId: Int,
    val navigationName: String,
    val updateTime: String,
    val schedule: Double,
    val level: Int
)

/*
 * Plain class holding a Double schedule and the course station list, compared by reference.
 */
package com.solmerex.duxue.home.bean

class CourseDataListBean(

    val schedule: Double,
    val totalVideoTime: Int, //视频时长
    val courseStationList: List<CourseStationList>

)

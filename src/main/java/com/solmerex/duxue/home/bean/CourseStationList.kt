/*
 * Holds one station's name, schedule value, course id and chapter list.
 */
package com.solmerex.duxue.home.bean

class CourseStationList(
    val schedule: Double,
    val stationName: String,
    val courseId: Int,
    val courseChapterList: List<CourseChapterList>
)

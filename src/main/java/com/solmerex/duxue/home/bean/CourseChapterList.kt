/*
 * Plain class, so equality is by reference; it groups chapter identity, a Double schedule and
 * children.
 */
package com.solmerex.duxue.home.bean

class CourseChapterList(

    val schedule: Double,

    val chapterName: String,
    val chapterId: Int,

    val childList: List<ChildList>
)

/*
 * Immutable value of two counts and three Int flags; not Serializable.
 */
package com.solmerex.duxue.main.bean

data class TeacherInfoBean(
    val classCount: Int,
    val studentCount: Int,
    val isClassRed: Int,
    val isStudentRed: Int,
    val isRed: Int
)

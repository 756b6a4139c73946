/*
 * Holds a child's name, id and schedule; equality is by reference.
 */
package com.solmerex.duxue.home.bean

class ChildList(
    val schedule: Double,
    val childName: String,
    val childId: Int
)

/*
 * Immutable data class holding an id, name, campus, mobile and role id.
 */
package com.solmerex.duxue.main.bean

data class CampusBean(
    val id: String,
    val realName: String,
    val campusId: Int,
    val campusName: String,
    val mobile: String,
    val roleId: String
)

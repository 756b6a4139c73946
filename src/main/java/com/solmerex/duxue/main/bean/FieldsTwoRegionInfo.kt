/*
 * Serializable immutable record of a city, an integer base and a region type name.
 */
package com.solmerex.duxue.main.bean

import java.io.Serializable

data class FieldsTwoRegionInfo(
    val city2: String,
    val skillsExaminationBase: Int,
    val regionTypeName: String
):Serializable

/*
 * Immutable, Java-serializable value holding a unit name and two city strings.
 */
package com.solmerex.duxue.main.bean

import java.io.Serializable

data class UnitInfo(
    val unitName: String,
    val city1: String,
    val city2: String
) : Serializable

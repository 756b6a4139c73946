/*
 * Immutable, Java-serializable id and name pair with generated equality.
 */
package com.solmerex.duxue.main.bean

import java.io.Serializable

data class ProjectBean(
    val id: String,
    val name: String
): Serializable

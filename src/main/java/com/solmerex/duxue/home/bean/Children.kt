/*
 * Holds one child category under a parent id. Two instances with the same id are equal even when
 * names or icons differ.
 */
package com.solmerex.duxue.home.bean

import java.util.Objects

data class Children(
    val appIcon: String,
    val id: Int,
    val name: String,
    val parentId: Int,
    val pcIcon: String,
    var simpleName: String) {

    // Equality and hash depend on the id only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null value or an object of another class never matches.
        if (other == null || javaClass != other.javaClass) return false
        val children = other as Children
        return id == children.id
    }

    override fun hashCode(): Int {
        // Hashes the id alone, so changing simpleName leaves the hash unchanged.
        return Objects.hash(id)
    }
}

/*
 * Builds a recursive topic tree of options and children, where only answer can be changed.
 */
package com.solmerex.duxue.home.bean

import java.io.Serializable

data class TopicMembers(
    val id: Int,
    val name: String,
    var answer: String,
    val type: Int,
    val isChild: Int,
    val options: List<String>,
    val children: List<TopicMembers>
) : Serializable

/*
 * Holds one category and its child entries, each a Children record.
 */
package com.solmerex.duxue.home.bean

data class CategoryListBeanItem(
    val appIcon: String,
    val childrenList: List<Children>,
    val id: Int,
    val name: String,
    val parentId: Int,
    val pcIcon: String,
    val simpleName: String
)

package com.solmerex.duxue.home.bean

/*参与人信息列表*/
data class ClassUserBean(
    val total: Int,
    val pageNum: Int,
    val pageSize: Int,
    val size: Int,
    val list: List<ClassUserListBean>,
    val isFirstPage: Boolean,
    val isLastPage: Boolean
)

package com.solmerex.duxue.home.bean

/**
 * One section of the home filter popup: its title and its items.
 */
class ScreenListBean(
    val content: String? = null,
    val items: List<ItemBean> = ArrayList()
)

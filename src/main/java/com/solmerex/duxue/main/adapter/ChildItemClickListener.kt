/*
 * Toggles the select flag of a tapped filter option and redraws only that row, so several options
 * in one grid can be selected at the same time.
 */
package com.solmerex.duxue.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solmerex.duxue.home.bean.ItemBean

class ChildItemClickListener(private val childAdapter: RightScreenPopAdapter.RightScreenChildPopAdapter) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val bean = adapter.data[position] as ItemBean
        bean.select = !bean.select
        childAdapter.notifyItemChanged(position)
    }
}

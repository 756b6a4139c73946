/*
 * Lists sort options as plain strings and marks the one equal to selectedText with a tick and blue
 * text.
 */
package com.solmerex.duxue.main.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R

class SortPopAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tvItem, item)
        // The check uses string equality, so every option with the same text as selectedText is
        // marked.
        if (selectedText == item) {
            helper?.setVisible(R.id.ivCheck, true)
            helper?.setTextColor(R.id.tvItem, ContextCompat.getColor(mContext, R.color.canScheduleBlue))
        } else {
            helper?.setVisible(R.id.ivCheck, false)
            helper?.setTextColor(R.id.tvItem, ContextCompat.getColor(mContext, R.color.gray_999999))
        }
    }

    //标记选中
    private var selectedText = ""

    /**
     * Only stores the text. The mark moves once the rows are rebound, for example by
     * notifyDataSetChanged.
     */
    fun setSelectedText(text: String) {
        selectedText = text
    }

}

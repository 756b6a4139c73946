/*
 * Renders the tab strip for exam records. The tab whose id equals selectedId is marked pressed and
 * selected, drawn bold in the main text color, with its punctuation mark shown. All other tabs are
 * gray and plain, with the mark INVISIBLE so it keeps its space.
 */
package com.solmerex.duxue.home.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ChapterTypeBean

class ExamRecordTabAdapter(itemLayout: Int) : BaseQuickAdapter<ChapterTypeBean, BaseViewHolder>(itemLayout) {

    private var selectedId: Int = 0

    override fun convert(holder: BaseViewHolder?, bean: ChapterTypeBean?) {
        val titleView = holder?.getView<TextView>(R.id.tv_tab_name)
        val punctuationView = holder?.getView<TextView>(R.id.tv_punctuation)

        titleView?.text = bean?.navigationName
        titleView?.setBackgroundResource(0)
        if (selectedId == bean?.id) { //选中
            titleView?.isPressed = true
            titleView?.isSelected = true
            punctuationView?.visibility = View.VISIBLE
            titleView?.setTextColor(ContextCompat.getColor(mContext, R.color.allTextColor))
            titleView?.paint?.isFakeBoldText = true
        } else {
            titleView?.isPressed = false
            titleView?.isSelected = false
            titleView?.setTextColor(ContextCompat.getColor(mContext, R.color.allTextColor_gray))
            punctuationView?.visibility = View.INVISIBLE
            titleView?.paint?.isFakeBoldText = false
        }
    }

    /**
     * Redraws every tab at once; the variant below only stores the id, and rows stay as drawn
     * until their next bind.
     */
    fun setSelectedId(id: Int) {
        selectedId = id
        notifyDataSetChanged()
    }

    fun setSelectedIdWithoutRefresh(id: Int) {
        selectedId = id
    }
}

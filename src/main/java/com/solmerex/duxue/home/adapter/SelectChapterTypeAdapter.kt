/*
 * Lists ChapterTypeBean names and highlights the one whose id equals selectedPosition. That row
 * gets blue text and a blue background, and the rest get dark ones.
 */
package com.solmerex.duxue.home.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ChapterTypeBean

/**
 * 选择章节
 */
class SelectChapterTypeAdapter(selectedPosition: Int, layoutResId: Int) :
    BaseQuickAdapter<ChapterTypeBean, BaseViewHolder>(layoutResId) {
    /**
     * Holds a value compared against ChapterTypeBean.id, not a row index, and is seeded from the
     * constructor argument. If no item has that id, no row is highlighted.
     */
    private var selectedPosition = 0

    init {
        this.selectedPosition = selectedPosition
    }

    override fun convert(holder: BaseViewHolder?, item: ChapterTypeBean) {
        holder?.setText(R.id.tv_chapter_name, item.navigationName)
        if (selectedPosition == (item.id)) {

            holder?.setTextColor(R.id.tv_chapter_name, ContextCompat.getColor(mContext, R.color.colorMale))
            holder?.setBackgroundRes(R.id.tv_chapter_name, R.drawable.bg_corners_blue_computer)
        } else {

            holder?.setTextColor(R.id.tv_chapter_name, ContextCompat.getColor(mContext, R.color.colorTextThree))
            holder?.setBackgroundRes(R.id.tv_chapter_name, R.drawable.bg_corners_black_computer)
        }
    }

    /**
     * Redraws every row, since the old and the new match may sit anywhere in the list.
     */
    fun setSelectedPositionAndRefresh(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Stores only; nothing redraws until the caller notifies.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }
}

/*
 * Lists MajorProductBean names and highlights the one whose id equals selectedPosition. It has
 * only the refreshing setter, so every change of selection redraws all rows.
 */
package com.solmerex.duxue.home.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.MajorProductBean

/**
 * 选择专业
 */
class SelectMajorAdapter(selectedPosition: Int, layoutResId: Int) :
    BaseQuickAdapter<MajorProductBean, BaseViewHolder>(layoutResId) {

    /**
     * Holds a MajorProductBean id, not a row index, and is seeded by the constructor.
     */
    private var selectedPosition = 0

    init {
        this.selectedPosition = selectedPosition
    }

    override fun convert(holder: BaseViewHolder?, item: MajorProductBean) {

        holder?.setText(R.id.tv_chapter_name, item.name)
        // Both branches set the colour and the background, so a recycled row loses an earlier
        // highlight.
        if (selectedPosition == item.id) {
            holder?.setTextColor(R.id.tv_chapter_name, ContextCompat.getColor(mContext, R.color.colorMale))
            holder?.setBackgroundRes(R.id.tv_chapter_name, R.drawable.bg_corners_blue_computer)

        } else {
            holder?.setTextColor(
                R.id.tv_chapter_name,
                ContextCompat.getColor(
                    mContext,
                    R.color.colorTextThree
                )
            )
            holder?.setBackgroundRes(R.id.tv_chapter_name, R.drawable.bg_corners_black_computer)
        }
    }


    fun setSelectedPositionAndRefresh(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }


}

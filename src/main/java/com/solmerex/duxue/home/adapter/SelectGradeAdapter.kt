/*
 * Lists ProductClassBean classes as a single choice tracked by row index, starting at the first
 * row. Each label joins the class name with its member count. The chosen row gets pressed and
 * selected state, fake bold, blue text and a blue background, and every other row is reset.
 */
package com.solmerex.duxue.home.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ProductClassBean

/**
 * selectGradeAdapter
 */
class SelectGradeAdapter(layoutResId: Int) :
    BaseQuickAdapter<ProductClassBean, BaseViewHolder>(layoutResId) {

    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder?, item: ProductClassBean) {

        val tv  = holder?.getView<TextView>(R.id.tv_chapter_name)

        val paint = tv?.paint

        // For example, className 一班 with memberNum 12 gives "一班(12人)".
        tv?.text = item.className+"("+ item.memberNum.toString() +"人)"
        tv?.setBackgroundResource(0)
        // The comparison is with the holder's adapter position, so the highlight stays on an
        // index, not an item.
        if (selectedPosition == (holder?.adapterPosition)){
            tv?.isPressed = true
            tv?.isSelected = true
            // The bold flag is cleared again in the other branch because the TextView's paint
            // keeps it when the view is recycled.
            paint?.isFakeBoldText = true

            tv?.setTextColor(ContextCompat.getColor(mContext, R.color.colorMale))
            tv?.setBackgroundResource(R.drawable.bg_corners_blue_computer)
        }else{
            tv?.isPressed = false
            tv?.isSelected = false
            paint?.isFakeBoldText = false
            tv?.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextOne))
            tv?.setBackgroundResource(R.drawable.bg_corners_black_computer)
        }
    }
    fun setSelectedPositionAndRefresh(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }
}

/*
 * Shows ProductBean class names as a single-choice list where the selection is a row index,
 * starting at the first row. convert gives the matching row pressed and selected state, white text
 * and a visible icon, and resets every other row.
 */
package com.solmerex.duxue.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ProductBean

class HomeSelectCourseAdapter(layoutResId: Int) :
    BaseQuickAdapter<ProductBean, BaseViewHolder>(layoutResId){
    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder?, bean: ProductBean?) {
        val tv = holder?.getView<TextView>(R.id.tv_name)

        val iv = holder?.getView<ImageView>(R.id.iv_icon)

        tv?.text = bean?.className
        tv?.setBackgroundResource(0)

        // Compares against the holder's adapter position, so the highlight follows the row index
        // rather than a particular item.
        if (selectedPosition ==(holder?.adapterPosition)){
            tv?.isPressed = true
            tv?.isSelected = true
            iv?.visibility = View.VISIBLE
            tv?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        }else{
            tv?.isPressed = false
            tv?.isSelected = false
            tv?.setTextColor(ContextCompat.getColor(mContext, R.color.color_item_color))
            // INVISIBLE rather than GONE keeps the icon's space in the layout when the row is
            // unselected.
            iv?.visibility = View.INVISIBLE
        }
    }

    fun setSelectedPositionAndRefresh(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Only stores the index. Rows change after a later notify call, unlike
     * setSelectedPositionAndRefresh.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }
}

/*
 * Lists ProductChildBean product names with one product highlighted, found by matching productId
 * against selectedPosition. selectedPosition is an id rather than a row index and is seeded from
 * the constructor.
 */
package com.solmerex.duxue.home.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ProductChildBean

class SelectProductAdapter(selectedPosition: Int, layoutResId: Int) :
    BaseQuickAdapter<ProductChildBean, BaseViewHolder>(layoutResId)  {
    private var selectedPosition = 0

    init {
        this.selectedPosition = selectedPosition
    }

    override fun convert(holder: BaseViewHolder?, item: ProductChildBean) {
        holder?.setText(R.id.tv_item_name,item.productName)
        if (selectedPosition == (item.productId)){

            // The holder must be non-null here or the !! throws, although the text line above
            // tolerates null.
            holder!!.setTextColor(R.id.tv_item_name, ContextCompat.getColor(mContext, R.color.colorMale))
            holder.setBackgroundRes(R.id.tv_item_name,R.drawable.bg_corners_blue_computer)
        }else{

            holder!!.setTextColor(R.id.tv_item_name,ContextCompat.getColor(mContext, R.color.colorTextThree))
            holder.setBackgroundRes(R.id.tv_item_name,R.drawable.bg_corners_black_computer)
        }
    }
    fun setSelectedPositionAndRefresh(position: Int){
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Stores only; use setSelectedPositionAndRefresh when rows must update.
     */
    fun setSelectedPosition(position: Int){
        selectedPosition = position
    }

}

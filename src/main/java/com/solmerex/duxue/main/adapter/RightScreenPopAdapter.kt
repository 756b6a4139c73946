/*
 * Draws the right side of a filter popup, where each row is one filter group and its content label
 * picks which of four layouts is visible. Age range and last-visit time bind to items[0], "other
 * info" shows five fixed option texts, and any other label gets a nested two-column grid of
 * options. Edits and taps write back into the beans themselves, so the list data holds the chosen
 * filter state. Reset, submit and the other buttons reach the owner as child clicks.
 */
package com.solmerex.duxue.main.adapter

import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ItemBean
import com.solmerex.duxue.home.bean.ScreenListBean

class RightScreenPopAdapter(layoutResId: Int) : BaseQuickAdapter<ScreenListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: ScreenListBean?) {
        helper?.setText(R.id.tvTitle, item?.content)
        // Matching uses the exact label text, so any unlisted label falls through to the grid
        // branch.
        when (item?.content) {
            "年龄区间" -> {
                //设置年龄区间的最小值和最大值
                helper?.setGone(R.id.rvScreenContent, false)
                helper?.setGone(R.id.ageLayout, true)
                helper?.setGone(R.id.llClass, false)
                helper?.setGone(R.id.llSend, false)
                helper?.setText(R.id.etMinAge, item.items[0].minValue)
                helper?.setText(R.id.etMaxAge, item.items[0].maxValue)
                // The watchers write typed values into this same bean, so the values live in the
                // list data and stay after scrolling.
                helper?.getView<EditText>(R.id.etMinAge)?.addTextChangedListener(MinValueWatcher(item))
                helper?.getView<EditText>(R.id.etMaxAge)?.addTextChangedListener(MaxValueWatcher(item))
            }
            "上次回访时间" -> {
                helper?.setGone(R.id.rvScreenContent, false)
                helper?.setGone(R.id.ageLayout, false)
                helper?.setGone(R.id.llClass, false)
                helper?.setGone(R.id.llSend, true)
                // Shows the text stored in items[0].infoContent; picking a time is left to the
                // owner through the llSend child click.
                helper?.setText(R.id.tvMinTime, item.items[0].infoContent)
            }
            "其他信息" -> {
                helper?.setGone(R.id.rvScreenContent, false)
                helper?.setGone(R.id.ageLayout, false)
                helper?.setGone(R.id.llClass, true)
                helper?.setGone(R.id.llSend, false)
                // Needs at least five items, read by index in this fixed order: display source,
                // pay-off, examinee, signer, activity.
                helper?.setText(R.id.tvDisplaySource, item.items[0].infoContent)
                helper?.setText(R.id.tvIsPayOff, item.items[1].infoContent)
                helper?.setText(R.id.tvHasExaminee, item.items[2].infoContent)
                helper?.setText(R.id.tvHasSigner, item.items[3].infoContent)
                helper?.setText(R.id.tvHasActivity, item.items[4].infoContent)
            }
            else -> {
                helper?.setGone(R.id.rvScreenContent, true)
                helper?.setGone(R.id.ageLayout, false)
                helper?.setGone(R.id.llClass, false)
                helper?.setGone(R.id.llSend, false)
                val recyclerView = helper?.getView<RecyclerView>(R.id.rvScreenContent)
                // A new layout manager and child adapter are built on every bind, so the grid
                // always shows this row's items. Because the child adapter is given the bean's own
                // item list, taps toggle flags in the bean itself.
                recyclerView?.layoutManager = GridLayoutManager(mContext, 2)
                val childAdapter = RightScreenChildPopAdapter(R.layout.item_right_screen_child)
                recyclerView?.adapter  = childAdapter
                childAdapter.setNewData(item?.items)
                childAdapter.onItemClickListener = ChildItemClickListener(childAdapter)
            }
        }
        // Registered for every row, whatever its layout, so taps reach the outer adapter's
        // item-child click listener with this row's position.
        helper?.addOnClickListener(R.id.reset)
        helper?.addOnClickListener(R.id.submit)
        helper?.addOnClickListener(R.id.is_pay_off)
        helper?.addOnClickListener(R.id.has_examinee)
        helper?.addOnClickListener(R.id.has_activity)
        helper?.addOnClickListener(R.id.llSend)
    }

    /**
     * Draws one option chip of the grid. When select is true it shows the tick image, blue text
     * and a framed background; otherwise it shows grey text on a plain background.
     */
    class RightScreenChildPopAdapter(layoutResId: Int) : BaseQuickAdapter<ItemBean, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: ItemBean?) {
            val screenContent = helper?.getView<TextView>(R.id.tvScreenContent)
            screenContent?.text = item?.content
            if (item?.select == true) {
                helper?.setGone(R.id.ivImage, true)
                screenContent?.setTextColor(ContextCompat.getColor(mContext, R.color.canScheduleBlue))
                screenContent?.setBackgroundResource(R.drawable.bg_search_item_frame)
            } else {
                helper?.setGone(R.id.ivImage, false)
                screenContent?.setTextColor(ContextCompat.getColor(mContext, R.color.gray_999999))
                screenContent?.setBackgroundResource(R.drawable.bg_search_item_nor)
            }

        }
    }
}

/*
 * Binds a tree of TopicMembers as nested lists. Each top-level row shows its name and an inner
 * RecyclerView whose rows are bound by ChildPortraitAdapter. ChildPortraitAdapter shows an item
 * with isChild 0 as an answer row, and shows any other item as a titled group that holds another
 * ChildPortraitAdapter. Depth therefore follows however deeply the children lists nest. Clicking
 * an answer hands the item and its TextView to the presenter, and the expand icons show or hide
 * each nested list.
 */
package com.solmerex.duxue.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.TopicMembers
import com.solmerex.duxue.presenters.home.StudentPortraitPresenter

class StudentPortraitAdapter(val presenter: StudentPortraitPresenter?, layoutId: Int) : BaseQuickAdapter<TopicMembers, BaseViewHolder>(layoutId) {
    /**
     * A new layout manager and child adapter are built on every bind, so a recycled holder never
     * keeps the previous row's nested adapter.
     */
    override fun convert(helper: BaseViewHolder?, item: TopicMembers?) {
        helper?.setText(R.id.tv_student_portrait_title, item?.name)
        val ctList = helper?.getView<RecyclerView>(R.id.rlv_student_portrait)
        ctList?.layoutManager = LinearLayoutManager(mContext)
        val portraitAdapter = ChildPortraitAdapter(presenter, R.layout.item_student_portrait)
        ctList?.adapter = portraitAdapter
        portraitAdapter?.setNewData(item?.children)
        val downImage = helper?.getView<ImageView>(R.id.image_expand)
        // The listener captures this holder and its nested list, so a click toggles only this row.
        downImage?.setOnClickListener(ExpandListener(ctList, helper))
    }

    /**
     * If the list is VISIBLE it becomes GONE with the close icon; any other state becomes VISIBLE
     * with the open icon.
     */
    class ExpandListener(private val childList: RecyclerView?, private val holder: BaseViewHolder?) : View.OnClickListener {
        override fun onClick(v: View) {
            if (childList?.visibility == View.VISIBLE) {
                holder?.setImageResource(R.id.image_expand, R.mipmap.ic_select_close)
                // childList is non-null here, since the comparison with VISIBLE succeeded.
                childList.visibility = View.GONE
            } else {
                holder?.setImageResource(R.id.image_expand, R.mipmap.ic_select_open)
                childList?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Binds either a leaf answer row or a nested group, depending on isChild.
     */
    class ChildPortraitAdapter(val presenter: StudentPortraitPresenter?, layoutId: Int) : BaseQuickAdapter<TopicMembers, BaseViewHolder>(layoutId) {
        override fun convert(helper: BaseViewHolder?, item: TopicMembers?) {
            if (item != null && item.isChild == 0) { // 是子项
                val tvAnswer = helper?.getView<TextView>(R.id.tv_answer)
                // Hides the group title and expand icon and shows the name and answer views,
                // because the same layout serves both kinds of row.
                helper?.setGone(R.id.tv_student_portrait_title, false)
                helper?.setGone(R.id.image_expand, false)
                helper?.setGone(R.id.tv_name_d, true)
                helper?.setGone(R.id.tv_answer, true)
                helper?.setText(R.id.tv_name_d, item.name)
                helper?.setText(R.id.tv_answer, item.answer)
                // Type 2 gets the "please enter" hint; every other type gets the "please select"
                // hint.
                if (item.type == 2) helper?.getView<TextView>(R.id.tv_answer)?.hint = "请输入" else helper?.getView<TextView>(R.id.tv_answer)?.hint = "请选择"
                tvAnswer?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Only type 1 opens the option picker; every other type opens the text
                        // dialog.
                        if (item.type == 1) {
                            presenter?.showCheckBoxOptionPicker(item, tvAnswer)
                        } else {
                            presenter?.showTextInputDialog(item, tvAnswer)
                        }
                    }
                })
            } else {
                // A group row reverses the view visibility of the leaf case and recurses into its
                // own children.
                helper?.setGone(R.id.tv_student_portrait_title, true)
                helper?.setGone(R.id.image_expand, true)
                helper?.setGone(R.id.tv_name_d, false)
                helper?.setGone(R.id.tv_answer, false)
                helper?.setText(R.id.tv_student_portrait_title, item?.name)
                val ctList = helper?.getView<RecyclerView>(R.id.rlv_student_portrait)
                ctList?.layoutManager = LinearLayoutManager(mContext)
                // Deeper levels use item_student_child_portrait, while the top level uses
                // item_student_portrait.
                val portraitAdapter = ChildPortraitAdapter(presenter, R.layout.item_student_child_portrait)
                ctList?.adapter = portraitAdapter
                portraitAdapter?.setNewData(item?.children)
                val downImage = helper?.getView<ImageView>(R.id.image_expand)
                downImage?.setOnClickListener(ChildExpandListener(ctList, helper))
            }
        }

        /**
         * Applies the same visible-to-GONE toggle and icon swap as ExpandListener, but to a nested
         * group.
         */
        class ChildExpandListener(private val childList: RecyclerView?, private val holder: BaseViewHolder?) : View.OnClickListener {
            override fun onClick(v: View) {
                if (childList?.visibility == View.VISIBLE) {
                    holder?.setImageResource(R.id.image_expand, R.mipmap.ic_select_close)
                    childList.visibility = View.GONE
                } else {
                    holder?.setImageResource(R.id.image_expand, R.mipmap.ic_select_open)
                    childList?.visibility = View.VISIBLE
                }
            }
        }
    }
}

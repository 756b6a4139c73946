/*
 * Renders each answered question of an exam result: its number, its text with a score tag, the
 * correct answer, the student's answer, a right or wrong mark, and a nested option list drawn by
 * ExamDetailsChildAdapter. The whole item is passed to that child adapter, so each option can
 * compare itself with the correct answer and the right flag. A new child adapter is built on every
 * bind.
 */
package com.solmerex.duxue.home.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.AnswerListBean
import com.solmerex.duxue.views.tag.TagTextView

class ExamDetailsAdapter(itemLayout: Int) : BaseQuickAdapter<AnswerListBean, BaseViewHolder>(itemLayout) {

    override fun convert(holder: BaseViewHolder?, item: AnswerListBean) {
        // The separator is hidden only for the row at the last position of data, so the list ends
        // without a trailing line.
        if (holder != null && holder.adapterPosition == data.size-1) {
            holder.setGone(R.id.v_line, false)
        } else {
            holder?.setGone(R.id.v_line, true)
        }

        // Questions are numbered from 1, so position 4 prints as "5、".
        val adapterPosition = holder?.adapterPosition?.plus(1)
        val tagTextView = holder?.getView<TagTextView>(R.id.ttv)

        val list = ArrayList<String>()
        // A score of 0 shows as "-". A 5-point question reads "5分" in the tag and "+5分" when
        // answered right, while a zero-point one reads "-分".
        val tiPoint: String = if (item.tiPoint == 0) "-" else item.tiPoint.toString()
        list.add("$tiPoint"+"分")

        tagTextView?.setTagTextColor("#FFBF00")//tag标签文字颜色
        tagTextView?.setTextWithTags(list, "$adapterPosition、${item.tiDesc} ")

        holder?.setText(R.id.tv_answer, "正确答案：${StringUtils.joinWithComma(item.tirightanswerRow)}")

        if(StringUtils.isBlank(item.answer)) {
            holder?.setVisible(R.id.tv_user_answer, false)
        } else {
            holder?.setVisible(R.id.tv_user_answer, true)
            holder?.setText(R.id.tv_user_answer, "学员答案：${item.answer}")
        }

        // Only 1 counts as correct. Any other value takes the wrong styling and an empty score
        // text.
        if (item.isright == 1) {
            holder?.setTextColor(R.id.tv_user_answer,ContextCompat.getColor(mContext, R.color.dialog_class_name))
            holder?.setVisible(R.id.tv_wrong,false)
            holder?.setVisible(R.id.tv_right,true)
            holder?.setText(R.id.tv_score, "+$tiPoint"+"分")
        } else {
            holder?.setTextColor(R.id.tv_user_answer,ContextCompat.getColor(mContext, R.color.tvWrongColor))
            holder?.setVisible(R.id.tv_wrong,true)
            holder?.setVisible(R.id.tv_right,false)
            holder?.setText(R.id.tv_score, "")
        }
        /** 选项列表  */
        val recyclerView = holder?.getView<RecyclerView>(R.id.recyclerview)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        val childAdapter = ExamDetailsChildAdapter(item, R.layout.adapter_exam_details_child)
        recyclerView?.adapter = childAdapter
        childAdapter.setNewData(item.tianswerList)

    }
}

/*
 * Draws one option of a question, lettered A to G by position, and picks its background from the
 * parent AnswerListBean. When the student answered, options found in the correct answer get one of
 * two backgrounds, depending on whether the answer was right. When nothing was answered, every
 * option gets a plain background.
 */
package com.solmerex.duxue.home.adapter

import app.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.AnswerListBean

class ExamDetailsChildAdapter : BaseQuickAdapter<String, BaseViewHolder> {

    private val answer: AnswerListBean

    constructor(answer: AnswerListBean, itemLayout: Int) : super(itemLayout) {
        this.answer = answer
    }

    override fun convert(helper: BaseViewHolder?, option: String?) {
        val index = helper?.adapterPosition ?: 0

        helper?.setText(R.id.tv_name, option)

        val optionLetter = getOptionLetter(index)
        helper?.setText(R.id.tv_option, optionLetter)

        val correctAnswers = answer.tiRightAnswer

        if (StringUtils.isNotBlank(answer.answer)) {
            if (answer.isright == 0) {
                // An option is marked only when tiRightAnswer contains its letter; unmatched
                // options keep whatever background the row view already had.
                if (correctAnswers.contains(optionLetter)) {
                    helper?.itemView?.setBackgroundResource(R.drawable.kbdk_icon_btk_17)
                }
            } else if (answer.isright == 1) {
                if (correctAnswers.contains(optionLetter)) {
                    helper?.itemView?.setBackgroundResource(R.drawable.kbdk_icon_btk_15)
                }
            }
        } else {
            helper?.itemView?.setBackgroundResource(R.drawable.kbdk_icon_btk_1)
        }
    }

    /**
     * Positions 0 to 6 map to A to G; an eighth or later option gets an empty label.
     */
    fun getOptionLetter(index: Int): String {
        return when (index) {
            0 -> "A"
            1 -> "B"
            2 -> "C"
            3 -> "D"
            4 -> "E"
            5 -> "F"
            6 -> "G"
            else -> ""
        }
    }
}

/*
 * Lists exam records in one of two layouts chosen by state from setExamFilter. That method does
 * not notify the list, so it must run before binding or be followed by a refresh. With examType 1
 * a row shows a single score or accuracy figure; otherwise it shows the student's total over the
 * overall total, with the right or wrong icon chosen by tabMode. Both layouts hide the sector view
 * and the accuracy text.
 */
package com.solmerex.duxue.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ExamListBean
import com.solmerex.duxue.views.circleprogress.SectorProgressView

class ExamRecordAdapter(itemLayout: Int) : BaseQuickAdapter<ExamListBean, BaseViewHolder>(itemLayout) {

    /**
     * Stays 0 until setExamFilter runs; only 1 selects the single-figure layout.
     */
    private var examType: Int = 0
    private var tabMode: Int = 0
    private var examTypeName: String = ""

    override fun convert(holder: BaseViewHolder?, item: ExamListBean) {

        if (holder != null && holder.adapterPosition == data.size-1) {
            holder.setGone(R.id.v_line, false)
        } else {
            holder?.setGone(R.id.v_line, true)
        }

        holder?.setText(R.id.tv_name, item.name)

        var stateView = holder?.getView<SectorProgressView>(R.id.spv)

        if (examType == 1) {
            holder?.setVisible(R.id.tv_my_total, false)
            holder?.setVisible(R.id.tv_percent, false)
            holder?.setVisible(R.id.tv_accuracy, false)
            holder?.setVisible(R.id.spv, false)

            holder?.setVisible(R.id.tv_accuracy_label, true)
            holder?.setVisible(R.id.tv_accuracy_percent, true)

            holder?.setVisible(R.id.iv_right, false)
            holder?.setVisible(R.id.iv_wrong, true)

            // These two navigation names show the raw point value as a score; any other name shows
            // accuracy as a truncated percent, so 0.875 prints 87%.
            if (examTypeName == "周末考试" || examTypeName == "模拟考试") {
                holder?.setText(R.id.tv_accuracy_label, "得分: ")
                holder?.setText(R.id.tv_accuracy_percent, item.point)
            } else {
                holder?.setText(R.id.tv_accuracy_label, "正确率: ")
                holder?.setText(R.id.tv_accuracy_percent, "${(item.accuracy * 100).toInt()}%")
            }
        } else {
            holder?.setVisible(R.id.tv_my_total, true)
            holder?.setVisible(R.id.tv_percent, true)
            holder?.setVisible(R.id.tv_accuracy, false)
            holder?.setVisible(R.id.spv, false)

            holder?.setVisible(R.id.tv_accuracy_label, false)
            holder?.setVisible(R.id.tv_accuracy_percent, false)

            // tabMode 0 shows the wrong icon; any other value shows the right icon.
            if (tabMode == 0) {
                holder?.setVisible(R.id.iv_right, false)
                holder?.setVisible(R.id.iv_wrong, true)
            } else {
                holder?.setVisible(R.id.iv_right, true)
                holder?.setVisible(R.id.iv_wrong, false)
            }

            holder?.setText(R.id.tv_my_total, "${item.myTotal}")
            holder?.setText(R.id.tv_percent, "/${item.total}")
        }
    }

    fun setExamFilter(examType: Int, tabMode: Int, navigationName: String) {
        this.examType = examType
        this.tabMode = tabMode
        this.examTypeName = navigationName
    }
}

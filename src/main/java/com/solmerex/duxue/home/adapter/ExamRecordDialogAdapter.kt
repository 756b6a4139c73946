/*
 * Lists per-chapter exam results in a dialog, each row showing the student's total over the
 * overall total. When mode is not 0, a row also shows the accuracy text and a sector chart. mode
 * is fixed at construction, and the score label, accuracy label and both icons are always hidden.
 */
package com.solmerex.duxue.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ExamChaptersListBean
import com.solmerex.duxue.views.circleprogress.SectorProgressView

class ExamRecordDialogAdapter(private var mode: Int, itemLayout: Int) : BaseQuickAdapter<ExamChaptersListBean, BaseViewHolder>(itemLayout) {

    override fun convert(holder: BaseViewHolder?, item: ExamChaptersListBean) {
        val stateView = holder?.getView<SectorProgressView>(R.id.spv)

        holder?.setVisible(R.id.tv_my_total, true)
        holder?.setVisible(R.id.tv_percent, true)

        if (mode == 0) {
            holder?.setVisible(R.id.tv_accuracy, false)
            holder?.setVisible(R.id.spv, false)
        } else {
            holder?.setVisible(R.id.tv_accuracy, true)
            holder?.setVisible(R.id.spv, true)
        }

        holder?.setVisible(R.id.tv_accuracy_label, false)
        holder?.setVisible(R.id.tv_accuracy_percent, false)
        holder?.setVisible(R.id.iv_right, false)
        holder?.setVisible(R.id.iv_wrong, false)
        holder?.setText(R.id.tv_name, item.name)
        holder?.setText(R.id.tv_my_total, "${item.myTotal}")
        holder?.setText(R.id.tv_percent, "/${item.total}")
        // Accuracy is a fraction: 0.678 prints 67% because the text truncates, while the chart
        // below gets about 67.8.
        holder?.setText(R.id.tv_accuracy, "正确率：${(item.accuracy * 100).toInt()}%")

        stateView?.setPercent((item.accuracy * 100).toFloat())
    }
}

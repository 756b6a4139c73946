/*
 * Binds each MyClassListBean to a row with its class name, a grey-labelled product name rendered
 * from HTML, its member count, a capped return-visit task count and an optional new marker.
 */
package com.solmerex.duxue.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.main.bean.MyClassListBean
import app.util.AppUtils

class ClassAndGradeAdapter(layoutResId: Int) : BaseQuickAdapter<MyClassListBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: MyClassListBean) {
        helper?.setText(R.id.tvClassName, item.className)
        helper?.getView<TextView>(R.id.tvProductName)?.text = AppUtils.fromHtml("<font color=\"#999999\">所属商品：</font>${item.productName}")
        helper?.setText(R.id.tvPeoplePro, "${item.memberNum}")
        // Counts above 99 show as 99+, so 150 gives 99+ while 99 shows as is.
        if (item.returnVisitTaskNum > 99) {
            helper?.setText(R.id.tvTask, "99+")
        } else {
            helper?.setText(R.id.tvTask, "${item.returnVisitTaskNum}")
        }

        // Only 0 hides the new marker, and any other value shows it.
        if (item.isShowNew == 0) {
            helper?.setGone(R.id.ivNew, false)
        } else {
            helper?.setGone(R.id.ivNew, true)
        }
    }
}

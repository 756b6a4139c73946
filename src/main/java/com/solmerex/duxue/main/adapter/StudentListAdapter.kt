/*
 * Binds one student per row with name, mobile, entry time and avatar. Flags on the bean decide
 * whether the new badge and the call icon show, and ivCall taps reach the owner as child clicks.
 */
package com.solmerex.duxue.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ClassUserListBean
import app.util.ImageLoader
import app.util.StringUtils

class StudentListAdapter(layoutResId: Int) : BaseQuickAdapter<ClassUserListBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: ClassUserListBean) {
        // A blank name falls back to a "name not filled in" text.
        helper?.setText(R.id.tvName, if (StringUtils.isBlank(item.realName)) "姓名未填写" else item.realName)
        helper?.setText(R.id.tvMobile, item.mobile)
        helper?.setText(R.id.tv_date, "进班时间：" + item.createTime)
        ImageLoader.loadImage(item.avatar, helper?.getView<ImageView>(R.id.ivHeader), R.mipmap.ic_user_header)
        // setVisible hides with INVISIBLE, so the badge keeps its space and the row layout does
        // not shift.
        if (item.isShowNew == 0) {
            helper?.setVisible(R.id.ivNew, false)
        } else {
            helper?.setVisible(R.id.ivNew, true)
        }
        // The call icon shows only when memberCampusId is not 1 and teacherCampusId is 1. For
        // example, 2 and 1 show it, while 1 and 1, or 2 and 3, hide it.
        if (item.memberCampusId != 1 && item.teacherCampusId == 1) {
            helper?.setVisible(R.id.ivCall, true)
        } else {
            helper?.setVisible(R.id.ivCall, false)
        }
        helper?.addOnClickListener(R.id.ivCall)
    }

}

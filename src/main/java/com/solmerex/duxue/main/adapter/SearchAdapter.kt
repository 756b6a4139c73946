/*
 * Lists students matching a search and highlights the current key inside the name, mobile and ID
 * through StringUtils.highlightMatches. Changing the key does not redraw the rows by itself, so
 * setSearchKey must come before the rows are bound.
 */
package com.solmerex.duxue.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.ClassUserListBean
import app.util.ImageLoader
import app.util.StringUtils
import java.util.regex.Pattern

class SearchAdapter(layoutResId: Int) : BaseQuickAdapter<ClassUserListBean, BaseViewHolder>(layoutResId) {

    private var searchKey = ""

    override fun convert(helper: BaseViewHolder?, item: ClassUserListBean) {
        // A blank name shows a "name not filled in" placeholder, which also passes through the
        // highlighter.
        helper?.setText(R.id.tvName, StringUtils.highlightMatches(if (StringUtils.isBlank(item.realName)) "姓名未填写" else item.realName, searchKey))
        // A blank mobile shows nothing instead of a highlighted empty value.
        helper?.setText(R.id.tvMobile, if (StringUtils.isNotBlank(item.mobile)) StringUtils.highlightMatches(item.mobile, searchKey) else "")
        helper?.setText(R.id.tv_user_id, StringUtils.highlightMatches("ID：${item.memberId}", searchKey))
        helper?.setText(R.id.tv_date, "进班时间：" + item.createTime)
        ImageLoader.loadImage(item.avatar, helper?.getView<ImageView>(R.id.ivHeader), R.mipmap.ic_user_header)
        if (item.isShowNew == 0) {
            helper?.setGone(R.id.iv_new, false)
        } else {
            helper?.setGone(R.id.iv_new, true)
        }

    }

    /**
     * 修改搜索字段
     */
    fun setSearchKey(searchKey: String){
        // Pattern.quote makes the key match literally when used as a regular expression, so typing
        // "1.3" does not match "123".
        this.searchKey = Pattern.quote(searchKey)
    }

}

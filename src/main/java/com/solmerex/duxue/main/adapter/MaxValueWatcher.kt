/*
 * Copies every edit of the maximum-age field into items[0].maxValue of the bound bean as raw text,
 * with no parsing. The bean must hold at least one item.
 */
package com.solmerex.duxue.main.adapter

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import com.solmerex.duxue.home.bean.ScreenListBean

class MaxValueWatcher(private val bean: ScreenListBean) : TextWatcher {
    @SuppressLint("SetTextI18n")
    override fun afterTextChanged(s: Editable) {
        bean.items[0].maxValue = s.toString()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}

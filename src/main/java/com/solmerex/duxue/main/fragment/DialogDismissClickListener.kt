/*
 * Click listener that dismisses the given dialog; with a null dialog the click does nothing.
 */
package com.solmerex.duxue.main.fragment

import android.view.View
import com.shehuan.nicedialog.BaseNiceDialog

/**
 * 关闭对话框
 */
class DialogDismissClickListener(private val dialog: BaseNiceDialog?) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog?.dismiss()
    }
}

/*
 * Closes the given dialog whenever the view it is attached to is clicked.
 */
package com.solmerex.duxue.presenters.home

import android.view.View
import com.shehuan.nicedialog.BaseNiceDialog

class DismissClickListener(private val dialog: BaseNiceDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}

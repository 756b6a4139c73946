/*
 * Callbacks that ConfirmDialogBuilder invokes with its dialog after a confirm or cancel click.
 */
package app.dialog;

import com.solmerex.duxue.views.BaseDialog;

public interface ConfirmListener {

    /**
     * 确定回调
     *
     * @param dialog            确认对话框
     */
    void onConfirm(BaseDialog dialog);

    /**
     * 取消回调
     */
    void onCancel(BaseDialog dialog);
}

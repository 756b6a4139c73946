package app.dialog;

import com.solmerex.duxue.views.BaseDialog;

/**
 * Called from InputDialogBuilder clicks. content is the field text and may be empty.
 */
public interface InputListener {

    /**
     * 确定回调
     *
     * @param dialog            输入框对话框
     * @param content           输入的内容
     */
    void onConfirm(BaseDialog dialog, String content);

    /**
     * 取消回调
     */
    default void onCancel(BaseDialog dialog) {
    }

}

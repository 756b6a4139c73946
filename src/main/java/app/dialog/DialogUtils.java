/*
 * Final class holding one static helper that takes an InputListener and a BaseDialog.
 */
package app.dialog;

import com.solmerex.duxue.views.BaseDialog;

public final class DialogUtils {

    public static void bindInputListener(InputListener listener, BaseDialog dialog) {
    }

}

/*
 * Shows messages through one lazily built custom toast that later calls reuse by swapping its
 * text. cancelAll cancels each cached toast and clears it, so the next show builds a new one.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.jalvonor.common_lib.App;
import com.jalvonor.common_lib.R;

/**
 * ToastUtil
 */
public class ToastUtils {

    public static Toast defaultToast;
    public static Toast customToast;
    public static Toast textToast;

    public static void show(Context context, String msg) {
        if (context == null) {
            return;
        }

        // The argument is only null-checked. Inflation uses the app context, so the static toast
        // keeps no reference to the caller's context.
        context = App.getAppContext();

        if (customToast == null) {
            View layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            customToast = new Toast(context);
            // Placed at the bottom, spanning the width, raised 320 pixels.
            customToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 320);
            customToast.setDuration(Toast.LENGTH_SHORT);
            customToast.setView(layout);
            customToast.getView().setAlpha(0.98f);
        }
        // setText looks for the message TextView inside the view set above, so toast_layout has to
        // provide it.
        customToast.setText(msg);
        customToast.show();
    }

    public static void cancelAll() {
        if (defaultToast != null) {
            defaultToast.cancel();
            defaultToast = null;
        }
        if (customToast != null) {
            customToast.cancel();
            customToast = null;
        }
        if (textToast != null) {
            textToast.cancel();
            textToast = null;
        }
    }
}

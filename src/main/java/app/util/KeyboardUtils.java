/*
 * Hides the soft keyboard by asking the input method manager to hide input for the window that
 * holds the given view.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public final class KeyboardUtils {

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, View clickView) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the service is unavailable, nothing is hidden.
        if (inputManager == null) return;
        inputManager.hideSoftInputFromWindow(clickView.getWindowToken(), 0);
    }
}

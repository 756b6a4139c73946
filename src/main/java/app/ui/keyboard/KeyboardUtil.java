/*
 * Static helpers that hide the soft keyboard and decide whether a touch landed outside an
 * EditText, plus an empty listener interface held in an instance field.
 */
package app.ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 收起键盘工具类
 */

public class KeyboardUtil {
    public OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(IBinder token, Activity activity) {
        // A null window token does nothing; HIDE_NOT_ALWAYS hides the keyboard only when it was
        // not forced open.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断触摸点是否在输入框之外
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Returns false for null or for any view that is not an EditText.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Comparisons are strict, so a point exactly on an edge counts as outside; with left
            // 100 and width 200, x values of 100 and 300 both return true.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    /**
     * 键盘状态改变的监听接口
     */
    public interface OnSoftKeyBoardChangeListener {
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }
}

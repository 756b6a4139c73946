package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalvonor.common_lib.App;

/**
 * describe: 显示相关工具类
 */

public class DisplayUtils {

    /**
     * 获取屏幕高度
     *
     * @param context 上下文
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        //获取WindowManager
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //创建一个DisplayMetrics对象
        DisplayMetrics outMetrics = new DisplayMetrics();
        //在给定的DisplayMetrics对象中填写大量的成员当前显示的英寸。
        wm.getDefaultDisplay().getMetrics(outMetrics);
        //返回屏幕高度
        return outMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        //获取WindowManager
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //创建一个DisplayMetrics对象
        DisplayMetrics outMetrics = new DisplayMetrics();
        //在给定的DisplayMetrics对象中填写大量的成员当前显示的英寸。
        wm.getDefaultDisplay().getMetrics(outMetrics);
        //返回屏幕宽度
        return outMetrics.widthPixels;
    }

    /**
     * px 转 dp
     * @param pxValue 像素值
     * @return dp值
     */
    public static int px2dp(float pxValue) {
        final float scale = App.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer. At density
        // 2.75, 28 px gives 10.18 + 0.5, so 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * dp 转 px
     * @param dpValue dp值
     * @return 像素值
     */
    public static int dp2px(float dpValue) {
        final float scale = App.getAppContext().getResources().getDisplayMetrics().density;
        // At density 2.75, 10 dp gives 27.5 + 0.5 = 28 px. Negative inputs truncate toward zero,
        // so -10 dp gives -27.
        return (int) (dpValue * scale + 0.5f);
    }
}

package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.jalvonor.common_lib.common.Constants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * colorId is a colour resource id, resolved through the activity's resources. Below API 21 the
     * call does nothing.
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        // 取消状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        window.setStatusBarColor(activity.getResources().getColor(colorId));
    }

    public static void setTranslucentStatusBar(Activity activity) {
        // From API 21 the bar is drawn transparent and the layout extends under it. On API 19 and
        // 20 the older translucent flag is used instead, and below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // 取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            // 内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setDarkStatusBar(Activity activity, boolean dark, boolean translucent) {
        // Below API 23 the method returns before detection, so DEVICE_FIRM stays undetected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        // -1 means the ROM has not been detected yet. Detection runs once, and the result is
        // shared through Constants.
        if (Constants.DEVICE_FIRM == -1) {
            Constants.DEVICE_FIRM = DeviceRomUtils.getDeviceFirm();
        }

        // Codes other than 1, 2 and 3 leave the bar unchanged. On Meizu, exactly API 23 uses the
        // reflective flag, and later levels use the standard one.
        switch (Constants.DEVICE_FIRM) {
            // MIUI
            case 1:
                setMiuiDarkMode(activity, dark);
                break;
            // Meizu
            case 2:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    setMarshmallowDarkMode(activity, dark, translucent);
                } else {
                    setMeizuDarkMode(activity, dark);
                }
                break;
            case 3:
                setMarshmallowDarkMode(activity, dark, translucent);
                break;
        }
    }

    /**
     * Accepts an Activity or a Window and returns for anything else. setSystemUiVisibility
     * replaces the whole flag set, so dark with fullscreen false leaves only LIGHT_STATUS_BAR,
     * which gives dark icons, and drops LAYOUT_STABLE.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public static void setMarshmallowDarkMode(Object objInst, boolean dark, boolean fullscreen) {
        View decorView = null;
        if (objInst instanceof Activity) {
            Window window = ((Activity) objInst).getWindow();
            decorView = window.getDecorView();
        } else if (objInst instanceof Window) {
            decorView = ((Window) objInst).getDecorView();
        }

        if (decorView == null) return;

        if (dark) {
            if (fullscreen) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            if (fullscreen) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * Returns true only when both fields were found and the flags were written back. Any exception
     * returns false and leaves the window as it was.
     */
    public static boolean setMeizuDarkMode(Object objInst, boolean isDark) {
        Window window = null;
        if (objInst instanceof Activity) window = ((Activity) objInst).getWindow();
        else if (objInst instanceof Window) window = (Window) objInst;

        if (window == null) return false;

        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit comes from a static field, hence the null receiver. The flags belong to this
            // window's layout params.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // For example, with bit 8 and value 3, dark gives 11, and light turns 11 back into 3.
            if (isDark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The edited params take effect only once written back with setAttributes.
            window.setAttributes(lp);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void setMiuiDarkMode(Object objInst, boolean isDark) {
        Window window = null;
        if (objInst instanceof Activity) window = ((Activity) objInst).getWindow();
        else if (objInst instanceof Window) window = (Window) objInst;

        if (window == null) return;

        Class clazz = window.getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags",int.class, int.class);
            // setExtraFlags takes a value and a mask. Dark passes the flag as both to set it, and
            // light passes 0 under the same mask to clear only that bit.
            if (isDark) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
            // On API 23 and above, where DeviceRomUtils reports support, the standard system UI
            // flags are also set. Any reflective failure above skips this step too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DeviceRomUtils.isDarkModeSupported()) {
                if (isDark) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Tells device systems apart: getDeviceFirm goes by the manufacturer string, and
 * isDarkModeSupported goes by a system property read through reflection.
 */
package app.util;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 手机系统（ROM）判断
 */
public class DeviceRomUtils {

    /**
     * 1 MIUI, 2 Flyme, 3 any other system.
     */
    public static int getDeviceFirm() {
        // Compared ignoring case, so any capitalisation of the manufacturer string matches.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return 1;
        }
        if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            return 2;
        }
        return 3;
    }

    /**
     * MIUI 9 and later also take the standard light status bar flag.
     */
    public static boolean isDarkModeSupported() {
        String name = getSystemProperty("ro.miui.ui.version.name");
        try {
            // Every non-digit is stripped: "V12" gives 12 and true, "V8" gives 8 and false, and an
            // empty property throws and gives false.
            return Integer.parseInt(name.replaceAll("\\D", "")) >= 9;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            // A hidden platform class reached by reflection; any failure gives the empty default.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}

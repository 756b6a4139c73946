/*
 * Rate-limits clicks with one shared timestamp: isFastClick returns true for any call within 500
 * ms of the last accepted one.
 */
package app.util;

/**
 * describe: 点击工具
 * <p>
 */
public class DoubleClickUtils {
    public static long lastClickTime;
    private final static int SPACE_TIME = 500;

    public synchronized static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // A rejected call leaves lastClickTime unchanged, so after an accepted click at 1000 ms,
        // calls at 1300 and 1450 return true and one at 1500 returns false.
        if ((currentTime - lastClickTime) < SPACE_TIME) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}

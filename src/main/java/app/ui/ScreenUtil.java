/*
 * Reports whether the current screen orientation is anything other than landscape, read fresh on
 * each call.
 */
package app.ui;

import android.content.res.Configuration;

import com.jalvonor.common_lib.App;

public class ScreenUtil {

    public static boolean isPortrait() {
        Configuration configuration = App.getAppContext().getResources().getConfiguration();
        int orientation = configuration.orientation; //获取屏幕方向
        // An undefined or square orientation also counts as portrait here.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE)//android.content.res.Configuration.ORIENTATION_LANDSCAPE
        {
            return true;
        } else {
            return false;
        }
    }
}

package app.provider;

import android.content.Context;

import com.jalvonor.common_lib.App;

/**
 * The application context for the update helpers in app.util2.
 */
public class GlobalContextProvider {

    public static Context getGlobalContext() {
        return App.getAppContext();
    }
}

// Stand-in for the analytics / crash-report SDK that MyApp initialises (not served, and it would
// reach the network): a plain no-op, so the app starts without it.
package app.analytics.sdk.report;

import android.content.Context;

public class AnalyticsHelper {

    public static void init(Context context, String appId, boolean debug) {
    }
}

// Stand-in for the Umeng common SDK's UMConfigure (the served AAR cannot run under the JVM's bytecode
// verifier): keeps the app key and channel the app passes, logs when asked to; sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        log("preInit " + appKey + " / " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        preInit(context, appKey, channel);
        log("init, device type " + deviceType);
    }

    public static void log(String message) {
        if (logEnabled) {
            Log.i("UMConfigure", message);
        }
    }
}

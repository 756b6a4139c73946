// Stand-in for Umeng push's PushAgent (the served 6.0.1 cannot run under the JVM's bytecode verifier,
// and there is no push server here): registers locally with a generated device token and keeps
// whether push is on; no message is ever received.
package com.umeng.message;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private String deviceToken;
    private boolean enabled = true;
    private long lastAppStart;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** The same token for the whole run, made on the first registration. */
    public synchronized void register(UPushRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        UMConfigure.log("registered, device token " + deviceToken);
        callback.onSuccess(deviceToken);
    }

    public synchronized void enable(UPushSettingCallback callback) {
        enabled = true;
        UMConfigure.log("push enabled");
        callback.onSuccess();
    }

    public synchronized void disable(UPushSettingCallback callback) {
        enabled = false;
        UMConfigure.log("push disabled");
        callback.onSuccess();
    }

    /** Notes the launch, as the SDK does for its launch statistics. */
    public void onAppStart() {
        lastAppStart = System.currentTimeMillis();
        UMConfigure.log("app start at " + lastAppStart);
    }
}

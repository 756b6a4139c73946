// Stand-in for Umeng push's UPushSettingCallback (absent from the served push 6.0.1).
package com.umeng.message.api;

public interface UPushSettingCallback {

    void onSuccess();

    void onFailure(String errCode, String errDesc);
}

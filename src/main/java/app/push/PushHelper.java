/*
 * Sets up the push SDK in two stages. preInit passes only the context, app key and channel. init
 * repeats those with the phone device type and the message secret, then registers this device for
 * push and logs either the returned device token or the error code and description.
 */
package app.push;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

public class PushHelper {

    public static void init(Context applicationContext) {
        // 上下文、appkey、渠道、设备类型(手机)、推送secret
        UMConfigure.init(applicationContext, "YOUR_UMENG_APPKEY", "duxue", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        //注册推送服务
        PushAgent.getInstance(applicationContext).register(new UPushRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token

                Log.i("PushHelper", "注册成功 deviceToken:" + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e("PushHelper", "注册失败 code:" + errCode + ", desc:" + errDesc);
            }
        });
    }

    /**
     * Registers nothing and takes no secret, so init must still run before a device token can
     * arrive.
     */
    public static void preInit(Context applicationContext) {
        UMConfigure.preInit(applicationContext, "YOUR_UMENG_APPKEY", "duxue");
    }
}

/*
 * Adds a fixed set of headers to every outgoing request: login credentials, client type, app
 * version, device id, brand, model and local IP. Login state is read from preferences, and the
 * token and member id come from the stored user info only when that flag is true; otherwise both
 * headers are sent empty.
 */
package app.network.interceptor;

import android.text.TextUtils;

import com.jalvonor.common_lib.App;
import com.jalvonor.common_lib.common.LoginBean;
import com.jalvonor.common_lib.common.UserInfoInstance;

import app.util.DeviceUtils;
import app.util.PrefsUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        //获取token
        Boolean isLogin = (boolean) PrefsUtils.get("isLogin", false);

        LoginBean loginBean = UserInfoInstance.instance.getUserInfo();

        // header() replaces any same-named header already on the request. version and bindDeviceId
        // use the values cached in DeviceUtils and recompute them only while the cache is empty.
        return chain.proceed(chain.request().newBuilder()
                        .header("token", isLogin ? loginBean.getToken() : "")
                        .header("memberId", isLogin ? loginBean.getMemberId() : "")
                        .header("client", "android")
                        .header("version", TextUtils.isEmpty(DeviceUtils.versionName) ? DeviceUtils.getVersionName(App.getAppContext()) : DeviceUtils.versionName)
                        .header("bindDeviceId", TextUtils.isEmpty(DeviceUtils.deviceUuid) ? DeviceUtils.getDeviceUuid(App.getAppContext()) : DeviceUtils.deviceUuid)
                        .header("abc", "F5?57?<K?G7?:F?I9?66?79?8G?5I?:<?G<?H7?:J?9>?8>?>9?G6?K6?<=")
                        .header("deviceBrand", DeviceUtils.getBrand())
                        .header("phoneModel", DeviceUtils.getModel())
                        .header("memberIp", DeviceUtils.getIpAddress())
                        .build()
        );
    }
}

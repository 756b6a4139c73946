package app.network.interceptor;

import android.text.TextUtils;

import com.jalvonor.common_lib.App;
import com.jalvonor.common_lib.common.LoginBean;
import com.jalvonor.common_lib.common.UserInfoInstance;

import app.util.DeviceUtils;
import app.util.PrefsUtils;

import java.io.IOException;

import l.c0;
import l.u;

public class ParamsInterceptor implements u {

    @Override
    public c0 a(u.a_2 chain) throws IOException {
        //获取token
        Boolean isLogin = (boolean) PrefsUtils.get("isLogin", false);

        // loginBean is dereferenced only when isLogin is true; logged-out requests send token and
        // memberId as empty strings.
        LoginBean loginBean = UserInfoInstance.instance.getUserInfo();

        // The version and bindDeviceId fallbacks recompute the value whenever the static cache in
        // DeviceUtils is still empty, e.g. before initDeviceInfo has run.
        return chain.c(chain.request().g()
                        .a("token", isLogin ? loginBean.getToken() : "")
                        .a("memberId", isLogin ? loginBean.getMemberId() : "")
                        .a("client", "android")
                        .a("version", TextUtils.isEmpty(DeviceUtils.versionName) ? DeviceUtils.getVersionName(App.getAppContext()) : DeviceUtils.versionName)
                        .a("bindDeviceId", TextUtils.isEmpty(DeviceUtils.deviceUuid) ? DeviceUtils.getDeviceUuid(App.getAppContext()) : DeviceUtils.deviceUuid)
                        .a("abc", "F5?57?<K?G7?:F?I9?66?79?8G?5I?:<?G<?H7?:J?9>?8>?>9?G6?K6?<=")
                        .a("deviceBrand", DeviceUtils.getBrand())
                        .a("phoneModel", DeviceUtils.getModel())
                        .a("memberIp", DeviceUtils.getIpAddress())
                        .b()
        );
    }
}

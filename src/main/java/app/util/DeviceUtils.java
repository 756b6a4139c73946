/*
 * Gathers device and app identifiers: the Android ID, a UUID derived from it or from the IMEI, the
 * app version name, the first routable local IP, brand and model. initDeviceInfo stores androidId,
 * deviceUuid and versionName in static fields, which hold empty strings until it runs;
 * ParamsInterceptor reads deviceUuid and versionName and recomputes them only while they are
 * empty. getDeviceUuid prefers the Android ID, falls back to the IMEI, then to DEFAULT_DEVICE_ID.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class DeviceUtils {

    public static String deviceUuid = "";
    public static String androidId = "";
    public static String versionName = "";
    public static String DEFAULT_ANDROID_ID = "9774d56d682e549c";
    public static String DEFAULT_DEVICE_ID = "default_device_id";

    public static TelephonyManager getTelephonyService(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return getTelephonyService(context);
    }

    public static void initDeviceInfo(Context context) {
        androidId = readAndroidId(context);
        deviceUuid = getDeviceUuid(context);
        versionName = getVersionName(context);
    }

    public static String readAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    //包含IMEI算法
    public static String getDeviceUuid(Context context) {
        String deviceId = "";
        try {
            // This local androidId shadows the static field, so the call always queries Settings
            // again rather than reading the cache.
            String androidId = getAndroidId(context);
            if (!DEFAULT_ANDROID_ID.equals(androidId)) {
                // nameUUIDFromBytes gives a deterministic MD5-based version 3 UUID, so the same
                // Android ID always maps to the same id. A null Android ID makes getBytes throw,
                // and the catch turns that into DEFAULT_DEVICE_ID.
                deviceId = java.util.UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
            } else {
                // Reached only when the Android ID equals DEFAULT_ANDROID_ID; a null IMEI gives
                // DEFAULT_DEVICE_ID.
                String imei = getImei(context);
                if (imei != null) {
                    deviceId = java.util.UUID.nameUUIDFromBytes(imei.getBytes("UTF-8")).toString();
                } else {
                    deviceId = DEFAULT_DEVICE_ID;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = DEFAULT_DEVICE_ID;
        }

        return deviceId;
    }

    public static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first address that is neither loopback nor link-local, in
                    // interface enumeration order, which may be IPv4 or IPv6; no match or a
                    // SocketException gives "".
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.log("WifiPreference IpAddress", "" + ex.toString());
        }
        return "";
    }

    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static String getImei(final Context context) {
        // The one-element array lets the anonymous callback store its result; the method returns
        // whatever the array holds once start() has returned, null if no callback has written to
        // it yet.
        final String[] imei = new String[1];
        AndPermission.with(context)
                .requestCode(1001)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .callback(new PermissionListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> permissions) {
                        // Request code 1001 ties this callback to the permission request made
                        // above.
                        if (1001 == requestCode) {
                            // Runs only after READ_PHONE_STATE is granted, which getDeviceId
                            // requires.
                            imei[0] = getTelephonyManager(context).getDeviceId();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> permissions) {
                        imei[0] = null;
                    }
                }).start();

        return imei[0];
    }

    public static String getVersionName(Context context) {
        // Stays "" when the package cannot be found.
        String versionName = "";
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            //版本名
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}

/*
 * Static helpers for placing a call, copying text to the clipboard, parsing HTML into styled text,
 * reading the app's version code and detecting large screens. callPhone and copyToClipboard
 * swallow any exception, and getVersionCode returns 0 when the package lookup fails.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

public class AppUtils {

    /**
     * 拨打电话
     *
     * @param context 本应用的上下文
     * @param phone   拨打的号码
     */
    @SuppressLint("MissingPermission")
    public static void callPhone(Context context, String phone) {
        try {
            // ACTION_CALL dials immediately and needs the CALL_PHONE permission; a missing
            // permission or a missing dialer raises an exception that is caught below, so the call
            // then does nothing.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            context.startActivity(intent);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 复制到系统剪切板
     *
     * @param content 数据
     * @return 是否复制成功
     */
    public static boolean copyToClipboard(String content, Context context) {
        boolean result = true;
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is plain text with a fixed label; any exception during the copy makes the
            // method return false.
            ClipData clipData = ClipData.newPlainText("Label", content);
            cmb.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * fromHtml转换
     */
    public static Spanned fromHtml(String source) {
        // From API 24 the mode argument is required; FROM_HTML_MODE_LEGACY keeps the older
        // single-argument behaviour, so both branches render markup the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * 获取当前版本号
     *
     * @param context 上下文
     * @return 版本号，获取失败为0
     */
    public static long getVersionCode(Context context) {
        long versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code also carries versionCodeMajor in its upper 32
            // bits; earlier releases expose only the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packInfo.getLongVersionCode();
            } else {
                versionCode = packInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TAG", e.getMessage());
        }
        return versionCode;
    }

    /**
     * 是否为平板
     *
     * @param context 上下文
     * @return <code>true</code> 是平板 <code>false</code> 手机
     */
    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout; LARGE and XLARGE pass, while SMALL, NORMAL and
        // UNDEFINED do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}

/*
 * Context extensions for reading the app label, starting the system installer for a downloaded
 * APK, and checking whether the active network is Wi-Fi.
 */
package app.util2

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

internal fun Context.appName(): String {
    val packageInfo = packageManager.getPackageInfo(packageName, 0)
    // If the label chain yields null, toString turns it into the text "null".
    return packageInfo?.applicationInfo?.loadLabel(packageManager).toString()
}

/**
 * 安装app
 *
 * @param apkPath apk路径
 */
internal fun Context.installApk(apkPath: String?) {
    // A null or empty path starts nothing.
    if (null == apkPath || apkPath.isEmpty())
        return
    val intent = Intent(Intent.ACTION_VIEW)
    val file = File(apkPath)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // From Android N onward the installer gets a FileProvider content URI with read permission
        // granted, instead of a file URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // 参数1 上下文, 参数2 在AndroidManifest中的authorities,参数3 共享的文件
        val apkUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")

    } else {
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
    }
    // A new-task flag lets the installer start from a Context that is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

internal fun Context.isWifiConnected(): Boolean {
    var isWiFi = false

    // Returns false when the service is unavailable or no network is active.
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    connectivityManager?.activeNetworkInfo?.let {
        isWiFi = ConnectivityManager.TYPE_WIFI == it.type
    }

    return isWiFi
}

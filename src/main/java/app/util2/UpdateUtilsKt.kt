package app.util2

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import app.provider.GlobalContextProvider
import app.update.UpdateSettings
import kotlin.system.exitProcess

/**
 * Requires the global context to be set, because the !! throws otherwise. Below Lollipop it kills
 * the process, and from Lollipop on it finishes and removes every app task instead.
 */
internal fun exitApp() {
    val context: Context = globalContext()!!
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        exitProcess(0)
    } else {
        val tasks = activityManager.appTasks
        tasks.forEach {
            it.finishAndRemoveTask()
        }
    }
}

internal fun globalContext(): Context? {
    return GlobalContextProvider.getGlobalContext()
}


/**
 * 打印日志
 *
 * @param msg msg
 */
internal fun logIfEnabled(msg: String?): Boolean? {
    // A null setting is treated as disabled by the == true check but is still returned as null.
    val enabled = UpdateSettings.getInstance().getConfig().isLogEnabled()
    if (enabled == true) {
        Log.e("[UpdateAppUtils]", msg ?: "")
    }
    return enabled
}


/**
 * 获取字符串资源
 *
 */
internal fun getStringRes(string: Int): String {
    val c = globalContext()
    // Returns "" when no global context is available.
    return c?.getString(string) ?: ""
}

internal fun View.visibleOrGone(visible: Boolean) {
    // GONE removes the view from layout, so it takes no space.
    if (visible) visibility = View.VISIBLE else visibility = View.GONE
}

/*
 * An Android Application subclass that, on process start, runs setup in a fixed order in onCreate:
 * device info, shared preferences, the X5 web core, analytics and push, then crash reporting. The
 * X5 setup applies its TBS settings before starting the environment, and only logs the result
 * through X5InitCallback. The companion's clearUserData can be called without an instance to wipe
 * the login session, all preferences and the cached user info.
 */
package com.solmerex.duxue

import android.content.Context
import app.util.DeviceUtils
import app.util.LogUtils
import app.util.PrefsUtils
import app.push.PushHelper
import app.session.UserSession
import app.storage.prefs.SpUtils
import com.jalvonor.common_lib.App
import com.jalvonor.common_lib.common.UserInfoInstance
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure

class MyApp: App() {
    var instance: MyApp? = null;

    override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)
    }

    companion object {
        /**
         * Clears the session first, then every preference under the app context, then sets the
         * shared user info to null.
         */
        fun clearUserData() {
            UserSession.clearLogin()
            PrefsUtils.clear(App.getAppContext())
            UserInfoInstance.instance.updateUserInfo(null)

        }
    }


    fun initX5() {
        //x5内核初始化接口
        val map: MutableMap<String, Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        // These settings reach QbSdk before initX5Environment is called below.
        QbSdk.initTbsSettings(map)
        //非wifi环境也可以下载 x5 内核
        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.initX5Environment(this, X5InitCallback())
    }

    class X5InitCallback : QbSdk.PreInitCallback {
        override fun onViewInitFinished(isX5: Boolean) {
            LogUtils.d("isX5：$isX5")
        }

        override fun onCoreInitFinished() {

        }

    }

    fun initAnalytics() {
        UMConfigure.setLogEnabled(true)
        PushHelper.preInit(this)
        // PushHelper.init runs on a new thread, so onCreate returns without waiting; preInit has
        // already run synchronously.
        Thread {
            PushHelper.init(applicationContext)
        }.start()

    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Device info and preferences are set up before X5, analytics and crash reporting start.
        DeviceUtils.initDeviceInfo(getAppContext())
        SpUtils.getInstance(getAppContext()).init()
        //初始化x5
        initX5()
        initAnalytics()
        CrashReport.initCrashReport(getAppContext(), "your_app_id", false)
    }
}

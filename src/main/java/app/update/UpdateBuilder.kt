/*
 * Runs an in-app update: the builder gathers the APK URL, texts, configs and listeners, update()
 * shows a dialog over the top activity, and the sure button downloads the APK in the background
 * with OkHttp. Progress goes to an ongoing notification when the config allows it. The outcome is
 * posted back to the main thread, which clears the notification, re-enables the button and, when
 * configured, installs the file. initialize must run before update(), and the active config is
 * published to UpdateSettings.
 */
package app.update

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.update.config.UiConfig
import app.update.config.UpdateConfig
import app.update.listener.OnBindViewListener
import app.update.listener.OnCancelListener
import app.util.ActivityStack
import app.util2.appName
import app.util2.deleteFile
import app.util2.installApk
import app.util2.logIfEnabled
import app.util2.visibleOrGone
import com.solmerex.duxue.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Self-update: shows the update dialog (the custom layout of the UiConfig, with the buttons
 * btn_update_sure and btn_update_cancel), downloads the APK with OkHttp into
 * UpdateConfig.downloadPath and then asks the system to install it.
 */
class UpdateBuilder private constructor() {

    private var apkUrl = ""
    private var updateTitle = ""
    private var updateContent = ""
    private var config = UpdateConfig()
    /**
     * Without a UiConfig, update() shows nothing.
     */
    private var uiConfig: UiConfig? = null
    private var bindViewListener: OnBindViewListener? = null
    private var cancelListener: OnCancelListener? = null
    /**
     * Also runs when the sure button closes a non-forced dialog, since every dismissal reaches it.
     */
    private var dismissListener: OnCancelListener? = null

    fun setApkUrl(apkUrl: String) = apply { this.apkUrl = apkUrl }

    fun setUpdateTitle(updateTitle: String) = apply { this.updateTitle = updateTitle }

    fun setUpdateContent(updateContent: String) = apply { this.updateContent = updateContent }

    fun setConfig(config: UpdateConfig) = apply { this.config = config }

    fun setUiConfig(uiConfig: UiConfig) = apply { this.uiConfig = uiConfig }

    fun setBindViewListener(listener: OnBindViewListener) = apply { bindViewListener = listener }

    fun setCancelListener(listener: OnCancelListener) = apply { cancelListener = listener }

    fun setDismissListener(listener: OnCancelListener) = apply { dismissListener = listener }

    /**
     * Shows the dialog over the app's top activity. The sure button starts the download; the
     * cancel button asks the cancel listener, and closes the dialog unless it returns true.
     */
    fun update() {
        // Each guard returns without a dialog: initialize not yet called, no activity in
        // ActivityStack, or no UiConfig set.
        val appContext = appContext ?: return
        val context = ActivityStack.getInstance().activities.lastOrNull() ?: return
        val uiConfig = uiConfig ?: return
        // Published before the dialog shows, so UpdateSettings holds this builder's config while
        // the update runs.
        UpdateSettings.getInstance().setConfig(config)
        // Inflated with a null parent, so the layout root's layout parameters are dropped and the
        // dialog sizes the view.
        val view = LayoutInflater.from(context).inflate(uiConfig.layoutId, null)
        // A layout without these views skips them; bindViewListener runs afterwards and can
        // overwrite these texts.
        view.findViewById<TextView>(R.id.tvUpdateTitle)?.text = updateTitle
        view.findViewById<TextView>(R.id.tvUpdateContent)?.text = updateContent
        bindViewListener?.bindViews(view, config, uiConfig)

        val dialog = AppCompatDialog(context)
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A forced update cannot be closed with Back or a touch outside.
        dialog.setCancelable(!config.isForceUpdate)
        // Dismissal by the cancel button and by the sure button both land here, so the dismiss
        // listener cannot tell them apart.
        dialog.setOnDismissListener { dismissListener?.onUpdateCancel() }

        view.findViewById<View>(R.id.btn_update_cancel)?.apply {
            visibleOrGone(!config.isForceUpdate)
            setOnClickListener {
                // A null listener counts as not true, so the dialog closes.
                if (cancelListener?.onUpdateCancel() != true) {
                    dialog.dismiss()
                }
            }
        }
        view.findViewById<View>(R.id.btn_update_sure)?.setOnClickListener { sureButton ->
            // A forced update keeps its dialog; the button waits for the download to end.
            if (config.isForceUpdate) {
                sureButton.isEnabled = false
            } else {
                dialog.dismiss()
            }
            // Uses the application context, which outlives the dialog's activity; onEnd re-enables
            // the button, which only matters when the dialog stayed open.
            download(appContext) { sureButton.isEnabled = true }
        }
        dialog.show()
    }

    private fun download(context: Context, onEnd: () -> Unit) {
        // A downloadPath of "/x/" and an apkName of "app" give /x/app.apk; any earlier file there
        // is deleted first, including a partial one from a failed download.
        val apkFile = File(config.downloadPath, config.apkName + ".apk")
        deleteFile(apkFile.path)
        apkFile.parentFile?.mkdirs()
        // OkHttp calls back on a worker thread, so toasts, button changes and installing are
        // posted to the main thread through this handler.
        val mainHandler = Handler(Looper.getMainLooper())
        // Shows 0% at once, before the request starts.
        notifyProgress(context, 0)
        OkHttpClient().newCall(Request.Builder().url(apkUrl).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logIfEnabled(e.message)
                mainHandler.post {
                    NotificationManagerCompat.from(context).cancel(config.notificationId)
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
                    onEnd()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        // A non-2xx status takes the same path as a network failure, through the
                        // catch below.
                        if (!it.isSuccessful) throw IOException("HTTP " + it.code())
                        val body = it.body()!!
                        val total = body.contentLength()
                        var done = 0L
                        var shown = 0
                        body.byteStream().use { input ->
                            apkFile.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val read = input.read(buffer)
                                    if (read < 0) break
                                    output.write(buffer, 0, read)
                                    done += read
                                    // 5,000,000 of 20,000,000 bytes gives 25. With no length from
                                    // the server, contentLength is -1 and the percent stays 0.
                                    val percent = if (total > 0) (done * 100 / total).toInt() else 0
                                    // Only a rise in whole percent reposts the notification, so it
                                    // is posted at most about 100 times.
                                    if (percent > shown) {
                                        shown = percent
                                        notifyProgress(context, percent)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    // Reuses the failure path: log, cancel the notification, toast and onEnd. The
                    // return keeps the success steps from running, and any partial file stays
                    // until the next download deletes it.
                    onFailure(call, e)
                    return
                }
                mainHandler.post {
                    NotificationManagerCompat.from(context).cancel(config.notificationId)
                    onEnd()
                    // Without direct install the file stays in downloadPath and nothing more
                    // happens.
                    if (config.isDirectInstall) {
                        context.installApk(apkFile.path)
                    }
                }
            }
        })
    }

    private fun notifyProgress(context: Context, percent: Int) {
        // Does nothing when the config turns notifications off, the first 0% call included.
        if (!config.isShowNotification) return
        val manager = NotificationManagerCompat.from(context)
        // Creating a channel whose id already exists only updates its name, so repeating this for
        // each percent adds no channels.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(context.appName()).build()
        )
        // Ongoing, so the user cannot swipe it away; reusing notificationId replaces the previous
        // progress.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(config.iconRes)
            .setContentTitle(updateTitle)
            .setContentText("$percent%")
            .setProgress(100, percent, false)
            .setOngoing(true)
            .build()
        manager.notify(config.notificationId, notification)
    }

    companion object {
        private const val CHANNEL_ID = "update"

        /**
         * Set by initialize; update() does nothing while it is null.
         */
        private var appContext: Context? = null

        /**
         * Remembers the application context that downloads, notifies and installs.
         */
        @JvmStatic
        fun initialize(context: Context) {
            appContext = context.applicationContext
        }

        @JvmStatic
        fun create() = UpdateBuilder()
    }
}

/*
 * Builds the settings screen: switching campus, the agreement and privacy pages, a version check,
 * a push-notification switch, cancelling the account and logging out. Every click handler uses the
 * same 600 ms guard, keyed on a last-click time stored per view. The push switch is kept in step
 * with the "show_push_notice" preference, which is read at start and written only when the push
 * SDK reports success. The version check is a round trip: presenter.loadVersion leads to
 * showVersion, which either opens an update dialog or shows a toast. Account cancel and logout
 * both clear user data and go through goToLogin.
 */
package com.solmerex.duxue.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import app.mine.view.VersionView
import app.dialog.ConfirmDialogBuilder
import app.dialog.ConfirmListener
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.classes.model.VersionPresenter
import app.util.ActivityStack
import app.util.AppUtils
import app.util.DeviceUtils
import app.util.DisplayUtils
import app.util.LogUtils
import app.storage.prefs.SpUtils
import app.update.UpdateBuilder
import app.update.config.UiConfig
import app.update.config.UpdateConfig
import app.update.listener.OnBindViewListener
import app.update.listener.OnCancelListener
import com.jalvonor.common_lib.App
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.jalvonor.common_lib.common.Constants
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushSettingCallback
import com.solmerex.duxue.MyApp
import com.solmerex.duxue.R
import com.solmerex.duxue.main.activity.LoginActivity
import com.solmerex.duxue.main.activity.MainActivity
import com.solmerex.duxue.main.bean.VersionBean
import com.solmerex.duxue.views.BaseDialog
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseMvpActivity<VersionPresenter>(), VersionView {

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initData() {
        setStatusBar()
        bindBackButton()
        hideLines()
        setTopLayoutPadding(0, 0, 0)
        // The preference defaults to true, so the switch is turned off only when a stored value
        // says otherwise.
        if (SpUtils.get("show_push_notice", true) != true) {
            // Marks that push started out off, which later stops the "已关闭推送" toast from showing.
            pushEnabled = false
            // This runs before initClickListeners registers the change listener, so unchecking
            // here does not call mPushAgent.disable.
            swPushNotice?.isChecked = false
        }
        initClickListeners()
        // Example: version name 2.3.1 shows as "V2.3.1".
        tvVersion.text = "V" + DeviceUtils.getVersionName(App.getAppContext())
    }

    override fun initViews() {
    }

    private fun initClickListeners() {
        //切换校区
        // 600 毫秒内的重复点击会被忽略
        val alterLayout = rlAlter
        alterLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click passes if more than 600 ms have gone by since the last accepted click;
            // Checkable views always pass. Example: with the last accepted click at 10000 ms, a
            // click at 10500 is ignored (500 is not over 600) and one at 10700 goes through.
            if (currentTimeMillis - alterLayout.getLastClickTime() > 600L || alterLayout is Checkable) {
                // The time is recorded only for accepted clicks, so ignored taps do not push the
                // window further out.
                alterLayout.setLastClickTime(currentTimeMillis)
                openActivity(MyCampusActivity::class.java)
            }
        }
        //用户协议
        val agreementLayout = rlAgreement
        agreementLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - agreementLayout.getLastClickTime() > 600L || agreementLayout is Checkable) {
                agreementLayout.setLastClickTime(currentTimeMillis)
                val bundle = Bundle()
                // The two web entries differ only in into_type: 1 here, 2 for the privacy policy
                // below.
                bundle.putInt("into_type", 1)
                openActivityWithBundle(X5WebActivity::class.java, bundle)
            }
        }
        //隐私政策
        val policyLayout = rlPolicy
        policyLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - policyLayout.getLastClickTime() > 600L || policyLayout is Checkable) {
                policyLayout.setLastClickTime(currentTimeMillis)
                val bundle = Bundle()
                bundle.putInt("into_type", 2)
                openActivityWithBundle(X5WebActivity::class.java, bundle)
            }
        }
        val updateLayout = rlUpdate
        updateLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - updateLayout.getLastClickTime() > 600L || updateLayout is Checkable) {
                updateLayout.setLastClickTime(currentTimeMillis)
                // The answer comes back through showVersion.
                presenter.loadVersion()
            }
        }

        // Fires on every check change made after registration, including the user's taps.
        swPushNotice.setOnCheckedChangeListener { _, isChecked ->
            val mPushAgent = PushAgent.getInstance(this)
            if (isChecked) {
                // The preference is written only in onSuccess. On failure the error is only
                // logged, so the stored value stays as it was even though the switch now shows on.
                mPushAgent.enable(object : UPushSettingCallback {
                    override fun onSuccess() {
                        SpUtils.put("show_push_notice", true)
                        // The toast is posted through runOnUiThread so it appears on the main
                        // thread whichever thread the callback uses.
                        runOnUiThread {
                            showToast("已开启推送")
                        }
                    }

                    override fun onFailure(errCode: String, errDesc: String) {
                        LogUtils.error("Push", "开启失败")
                    }
                })
            }
            // Checked and unchecked are exclusive, so exactly one of the two branches runs per
            // change.
            if (!isChecked) {
                mPushAgent.disable(object : UPushSettingCallback {
                    override fun onSuccess() {
                        SpUtils.put("show_push_notice", false)
                        runOnUiThread {
                            // pushEnabled is false only when push was off at start, and in that
                            // case this toast is skipped.
                            if (pushEnabled) showToast("已关闭推送")
                        }
                    }

                    override fun onFailure(errCode: String, errDesc: String) {
                        LogUtils.error("Push", "关闭失败")
                    }
                })
            }
        }

        //注销账号
        val cancelAccountLayout = rlCancelAccount
        cancelAccountLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cancelAccountLayout.getLastClickTime() > 600L || cancelAccountLayout is Checkable) {
                cancelAccountLayout.setLastClickTime(currentTimeMillis)
                // Width is 300 dp converted to px on tablets, otherwise 80% of screen width; for
                // example, a 1080 px screen gives 864.
                ConfirmDialogBuilder(this)
                    .setTitle(getString(R.string.mine_cancellation_confirm))
                    .setMessage(getString(R.string.mine_cancellation_confirm_tips))
                    .setCancelText(getString(R.string.cancellation_cancel))
                    .setConfirmText(getString(R.string.cancellation_confirm))
                    .setWidth(if (AppUtils.isTablet(context)) DisplayUtils.dp2px(300f) else (DisplayUtils.getScreenWidth(context) * 0.8).toInt())
                    .setListener(object : ConfirmListener {

                        override fun onCancel(dialog: BaseDialog) {
                        }

                        override fun onConfirm(dialog: BaseDialog) {
                            // Same steps as logout below; only the toast text differs.
                            MyApp.clearUserData()
                            showToast("账号注销成功")
                            goToLogin()
                        }
                    }).show()
            }
        }

        val logoutButton = btnLogout
        logoutButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - logoutButton.getLastClickTime() > 600L || logoutButton is Checkable) {
                logoutButton.setLastClickTime(currentTimeMillis)
                ConfirmDialogBuilder(this)
                    .setTitle(getString(R.string.mine_logout))
                    .setCancelText(getString(R.string.cancellation_cancel))
                    .setConfirmText(getString(R.string.cancellation_confirm))
                    .setWidth(if (AppUtils.isTablet(context)) DisplayUtils.dp2px(300f) else (DisplayUtils.getScreenWidth(context) * 0.8).toInt())
                    .setListener(object : ConfirmListener {


                        override fun onCancel(dialog: BaseDialog) {
                        }

                        override fun onConfirm(dialog: BaseDialog) {
                            MyApp.clearUserData()
                            showToast("退出登录成功")
                            goToLogin()
                        }
                    }).show()
            }
        }
    }

    // Set to false only in initData and read only in the push-disable callback.
    private var pushEnabled = true

    override fun createPresenter(): VersionPresenter = VersionPresenter(context, this)

    // A null bean does nothing. Example: server versionCode 12 against installed 11 opens the
    // update dialog, while an equal or lower code only shows the up-to-date toast.
    override fun showVersion(dataBean: VersionBean?) {
        dataBean?.let {
            if (it.versionCode > AppUtils.getVersionCode(context)) {
                val updateBuilder = UpdateBuilder.create().setApkUrl(it.apkUrl).setUpdateTitle(it.updateTitle).setUpdateContent(it.updateContent)
                val updateConfig = UpdateConfig()
                updateConfig.setIconRes(R.mipmap.img_update_head)
                updateConfig.setShowNotification(true)
                // When the server marks the version as mandatory, the update is configured as
                // forced.
                updateConfig.setForceUpdate(it.isMandatory)
                updateConfig.setDirectInstall(true)
                updateConfig.setNotificationId(257)
                updateConfig.setLogEnabled(true)
                updateConfig.setDownloadPath(Constants.DOWNLOAD.downloadPath)
                updateConfig.setApkName("duxue_release")
                updateBuilder.setConfig(updateConfig)
                        .setUiConfig(UiConfig("CUSTOM", R.layout.uu_update_agent_dialog))
                        .setBindViewListener(object : OnBindViewListener {
                            // Fills the custom dialog layout with the server's title and "V" plus
                            // the version name, skipping both when the view is null.
                            override fun bindViews(view: View?, updateConfig: UpdateConfig, uiConfig: UiConfig) {
                                if (view != null) {
                                    val titleView: TextView = view.findViewById(R.id.update_title)
                                    titleView.text = it.updateTitle
                                }
                                if (view != null) {
                                    val versionView: TextView = view.findViewById(R.id.update_new_version_tv)
                                    versionView.text = "V" + it.versionName
                                }
                            }
                        })
                        .setCancelListener(object : OnCancelListener {
                            override fun onUpdateCancel(): Boolean = false
                        })
                        .update()
            } else {
                showToast(getString(R.string.update_is_new_version))
            }
        }
    }


    /**
     * 前往登录页面
     */
    private fun goToLogin() {
        // Only MainActivity is finished by class here; this activity finishes itself after
        // starting LoginActivity.
        ActivityStack.getInstance().finishActivityByClass(MainActivity::class.java)
        openActivity(LoginActivity::class.java)
        finish()
    }

}

/*
 * Hosts the teacher's main screen, with a home tab and a mine tab that swap by hiding and showing
 * fragments inside one transaction. The presenter loads the form list, version info and teacher
 * info, and the results come back through the TeacherView callbacks. The tab index is saved in
 * onSaveInstanceState and read back in onCreate before super.onCreate runs. The Hawk key
 * "show_notification" is shared state: the update cancel listener and the notification prompt
 * write it, and initViews reads it. A non-null sticky MessageEvent sends the user to logout, and
 * the back key needs a double press to exit.
 */
package com.solmerex.duxue.main.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.dialog.ConfirmDialogBuilder
import app.dialog.ConfirmListener
import app.main.presenter.MainPresenter
import app.main.view.TeacherView
import app.network.MessageEvent
import app.network.util.GsonUtils
import app.session.UserSession
import app.update.UpdateBuilder
import app.update.config.UiConfig
import app.update.config.UpdateConfig
import app.update.listener.OnBindViewListener
import app.update.listener.OnCancelListener
import app.util.AppUtils
import app.util.DisplayUtils
import app.util.NotificationUtils
import app.util.StringUtils
import com.google.gson.Gson
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.jalvonor.common_lib.common.Constants
import com.orhanobut.hawk.Hawk
import com.solmerex.duxue.MyApp
import com.solmerex.duxue.R
import com.solmerex.duxue.main.bean.FormListBean
import com.solmerex.duxue.main.bean.TeacherInfoBean
import com.solmerex.duxue.main.bean.VersionBean
import com.solmerex.duxue.main.fragment.HomeFragment
import com.solmerex.duxue.main.fragment.MineFragment
import com.solmerex.duxue.views.BaseDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 教师主页面
 *
 */
class MainActivity : BaseMvpActivity<MainPresenter>(), TeacherView {

    /**
     * Created lazily in showTab, or taken back in onAttachFragment when the fragment manager
     * re-attaches fragments after recreation; cleared in onDestroy.
     */
    private var homeFragment: HomeFragment? = null
    private var mineFragment: MineFragment? = null

    /**
     * Set after the first permission check, so the prompt appears at most once per activity
     * instance even though onResume runs many times.
     */
    private var notificationShown = false
    /**
     * Milliseconds of the last back press; starting at 0 makes the first press always fall outside
     * the 2000 ms window.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Set to true only by the update dialog's dismiss listener.
     */
    private var isShowUpdate = false

    /**
     * Filled from the presenter's result, or from the Hawk JSON cache in showEmpty.
     */
    var formInfo: FormListBean? = null                  //表单信息
        private set

    /**
     * 初始化tag
     */
    private var tag = MainActivity::class.java.simpleName

    /**
     * 底部索引key
     */
    private val bottomIndexKey = "bottom_index"

    /**
     * 首页
     */
    private val bottomIndexHome = 1

    /**
     * 我的
     */
    private val bottomIndexMine = 2

    /**
     * 默认当前位置
     */
    private var currentIndex = bottomIndexHome

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * The version request is skipped only when the stored flag is false and isShowUpdate is true;
     * the flag defaults to true when absent. Example: flag false, isShowUpdate false → request
     * still sent.
     */
    override fun initViews() {
        presenter?.loadFormList()
        val isShowNotification: Boolean = Hawk.get("show_notification", true)
        if (isShowNotification || !isShowUpdate) {
            presenter?.loadVersion()
        }
    }

    override fun initData() {
        setStatusBar()
        //初始化默认页面
        initTabs()
    }

    /**
     * The listener is attached before the first tab is shown, so later radio changes route through
     * showTab; currentIndex may already hold the restored value.
     */
    private fun initTabs() {
        val tabs = findViewById<RadioGroup>(R.id.mRadioGroup)
        tabs.setOnCheckedChangeListener(tabChangeListener)
        showTab(currentIndex)
    }

    /**
     * Radio ids other than rbHome and rbMine are ignored.
     */
    private val tabChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        when (checkedId) {
            R.id.rbHome -> showTab(bottomIndexHome)
            R.id.rbMine -> showTab(bottomIndexMine)
        }
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter(activityContext, this)
    }

    /**
     * 显示界面
     *
     * @param position
     */
    private fun showTab(position: Int) {
        //获取fragment管理器
        val fragmentManager = this.supportFragmentManager
        //开启事务
        val transaction = fragmentManager.beginTransaction()
        //将所有fragment隐藏，不可见
        hideFragments(transaction)
        //记录当前fragment
        currentIndex = position
        // hideFragments has already hidden both tabs, so only the chosen one is visible after
        // commit. A freshly created fragment is not yet added, so it is added under its tag; an
        // existing one is only shown. A position other than 1 or 2 leaves both hidden.
        if (position == bottomIndexHome) {
            if (homeFragment == null) {
                homeFragment = HomeFragment.newInstance()
                if (homeFragment?.isAdded == false) {
                    //如果没有添加到fragment管理器里面
                    homeFragment?.let { transaction.add(R.id.container, it, "home") }
                } else {
                    homeFragment?.let { transaction.show(it) }
                }
            } else {
                transaction.show(homeFragment!!)
            }
        } else if (position == bottomIndexMine) {
            if (mineFragment == null) {
                mineFragment = MineFragment.newInstance()
                if (mineFragment?.isAdded == false) {
                    mineFragment?.let { transaction.add(R.id.container, it, "mine") }
                } else {
                    mineFragment?.let { transaction.show(it) }
                }
            } else {
                transaction.show(mineFragment!!)
            }
        }
        //提交事务
        transaction.commit()
    }

    /**
     * Null fragments are skipped, so this works before either tab has been created.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment!!)
        }
    }

    /**
     * After recreation the manager re-attaches saved fragments; capturing them here keeps showTab
     * from adding a second instance to the container. Only the first instance of each type is
     * kept.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (homeFragment == null && fragment is HomeFragment)
            homeFragment = fragment
        if (mineFragment == null && fragment is MineFragment)
            mineFragment = fragment
    }

    /**
     * 异常情况下的重新创建
     */
    override fun recreate() {
        // Both fragments are removed before super.recreate; state loss is allowed, and any
        // exception is printed and swallowed so recreate still proceeds.
        try {
            val fragmentManager = this.supportFragmentManager
            //开启事务
            val transaction = fragmentManager.beginTransaction()
            if (homeFragment != null) {
                transaction.remove(homeFragment!!)
            }
            if (mineFragment != null) {
                transaction.remove(mineFragment!!)
            }
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.recreate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(bottomIndexKey, currentIndex)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // With no saved state this falls back to the home tab.
        currentIndex = savedInstanceState?.getInt(bottomIndexKey) ?: bottomIndexHome
        super.onCreate(savedInstanceState)
        //初始化升级功能
        UpdateBuilder.initialize(activityContext)
    }

    /**
     * Runs on every resume so the unread dot reflects fresh teacher info.
     */
    override fun onResume() {
        super.onResume()
        //设置是否有信息未读
        presenter.loadTeacherInfo()
        showNotificationPermissionDialog()
    }

    /**
     * 更新状态,这里会提示提升版本
     *
     * @param bean
     */
    override fun showVersion(bean: VersionBean?) {
        // Shown only when the server versionCode is higher than the installed one. Example: server
        // 12, installed 11 → dialog; 11 vs 11 → nothing.
        if (bean != null && bean.versionCode > AppUtils.getVersionCode(activityContext)) {
            val updateBuilder = UpdateBuilder.create().setApkUrl(bean.apkUrl)
                .setUpdateTitle(bean.updateTitle)
                .setUpdateContent(bean.updateContent)//更新内容
            //更新配置
            val config = UpdateConfig()
            //设置是否需要显示通知栏
            config.isShowNotification = true
            //设置是否直接安装
            config.isDirectInstall = true
            //设置是否是强制安装
            config.isForceUpdate = bean.isMandatory
            //定义更新过程的提示图标
            config.setIconRes(R.mipmap.ic_launcher)

            //设置更新过程的通知栏消息ID
            config.notificationId = 0x101
            config.downloadPath = Constants.DOWNLOAD.downloadPath
            config.apkName = "duxue_release"
            // The custom layout's title and content views are filled in the bind listener, the
            // content from a string resource formatted with versionName.
            updateBuilder.setConfig(config)
                .setUiConfig(UiConfig("CUSTOM", R.layout.content_update_layout))
                .setBindViewListener(object : OnBindViewListener {
                    override fun bindViews(
                        downloadDialog: View?,
                        updateConfig: UpdateConfig,
                        uiConfig: UiConfig
                    ) {
                        downloadDialog?.findViewById<TextView>(R.id.tvUpdateTitle)?.text =
                            bean.updateTitle
                        downloadDialog?.findViewById<TextView>(R.id.tvUpdateContent)?.text =
                            this@MainActivity.getString(
                                R.string.update_now_highest_version_label,
                                bean.versionName
                            )
                    }
                })
                .setCancelListener(object : OnCancelListener {
                    // Writes false to "show_notification", the flag initViews reads.
                    override fun onUpdateCancel(): Boolean {
                        //设置显示与否
                        Hawk.put("show_notification", false)
                        return false
                    }
                })
                .setDismissListener(object : OnCancelListener {
                    // Marks the update dialog as dismissed for the check in initViews.
                    override fun onUpdateCancel(): Boolean {
                        isShowUpdate = true
                        return false
                    }
                })
                .update()
        }
    }

    /**
     * The red dot is hidden only for a non-null bean with isRed 0; a null bean or any other value
     * shows it.
     */
    override fun showTeacherInfo(bean: TeacherInfoBean?) {
        if (bean != null && bean.isRed == 0) {
            findViewById<View>(R.id.isMsgRed).visibility = View.GONE
        } else {
            findViewById<View>(R.id.isMsgRed).visibility = View.VISIBLE
        }
    }

    /**
     * Caches the result as JSON so showEmpty can restore it when a later load comes back empty.
     */
    override fun showForms(formListBean: FormListBean?) {
        formInfo = formListBean
        Hawk.put("sp_base_form_info", Gson().toJson(formListBean))
    }

    /**
     * An empty cache leaves formInfo unchanged.
     */
    override fun showEmpty() {
        val formJson: String = Hawk.get("sp_base_form_info", "")
        if (StringUtils.isNotEmpty(formJson)) {
            formInfo = GsonUtils.fromJson(formJson, FormListBean::class.java)
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Sticky delivery means an event posted before registration still arrives. The content of a
     * non-null event is only passed on as the message: startLogoutActivity clears the session and
     * launches the logout screen, and it always returns true, so user data is cleared after every
     * non-null event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onDataEvent(event: MessageEvent?) {
        event?.let {
            val directToLogout = startLogoutActivity(it.message)
            //是否跳转到登出页面
            if (directToLogout) {
                LogoutDialogActivity.setInstance(null)
                MyApp.clearUserData()
            }
        }
    }

    /**
     * Each new intent returns the user to the home tab.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // If rbHome was not already checked, checking it also fires tabChangeListener, which calls
        // showTab(bottomIndexHome) again.
        showTab(bottomIndexHome)
        val radioButton = findViewById<RadioButton>(R.id.rbHome)
        radioButton.isChecked = true
    }

    /**
     * 展示Dialog提醒
     * 告知未开启通知权限
     */
    private fun showNotificationPermissionDialog() {
        // The dialog width is 300 dp on tablets, otherwise 80% of the screen width (1080 px → 864
        // px). Whether or not the dialog is shown, each call marks it shown and writes false to
        // "show_notification".
        if (!NotificationUtils.isNotificationEnabled(activityContext) && !notificationShown) {
            ConfirmDialogBuilder(this)
                .setTitle(getString(R.string.dialog_notification_prompt))
                .setConfirmText(getString(R.string.go_open))
                .setCancelText(getString(R.string.cancel))
                .setWidth(
                    if (AppUtils.isTablet(activityContext)) DisplayUtils.dp2px(300f) else (DisplayUtils.getScreenWidth(
                        activityContext
                    ) * 0.8).toInt()
                )
                .setListener(object : ConfirmListener {
                    override fun onConfirm(dialog: BaseDialog) {
                        NotificationUtils.openNotificationSettings(activityContext)
                    }

                    override fun onCancel(dialog: BaseDialog) {

                    }
                })
                .show()
        }
        notificationShown = true
        Hawk.put("show_notification", false)
    }

    /**
     * 跳转到登出首页
     */
    private fun startLogoutActivity(errorMsg: String): Boolean {
        //清除个人信息
        UserSession.clearLogin()
        //清楚除自己以外的页面
        val intent = Intent(activityContext, LogoutDialogActivity::class.java)
        // The extra carries the event message to LogoutDialogActivity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("intent_event_tag_msg", errorMsg)
        startActivity(intent)
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit)
        return true
    }

    /**
     * Drops the fragment references held by this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        homeFragment = null
        mineFragment = null
    }

    /*------------------------点击退出时间-----------------------------*/
    /**
     * 关闭APP
     *
     * @param keyCode
     * @param event
     * @return
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The first press shows a toast and records the time, and a second press within 2000 ms
        // finishes the activity. Example: press at 10000 → toast; at 11500 the gap is 1500 →
        // finish; at 12500 the gap is 2500 → toast again. The back key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                showToast(getString(R.string.press_again_exit))
                lastBackPressTime = System.currentTimeMillis()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /*------------------------点击退出时间-----------------------------*/
}

/*
 * Shows a logout notice as a dialog-sized activity whose message comes from the launching intent.
 * The positive button opens LoginActivity, clears user data and closes MainActivity. The negative
 * button closes every activity in ActivityStack. The back key is swallowed, so the dialog closes
 * only through a button. The companion holds the showing instance, set in onCreate and cleared in
 * onDestroy.
 */
package com.solmerex.duxue.main.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ui.ScreenUtil
import app.util.ActivityStack
import app.util.AppUtils
import app.util.DisplayUtils
import com.solmerex.duxue.MyApp
import com.solmerex.duxue.R

/**
 * 登出弹框Activity
 *
 */
class LogoutDialogActivity : Activity(),View.OnClickListener {

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }

    companion object {
        private var instance: LogoutDialogActivity? = null

        fun setInstance(instance: LogoutDialogActivity?) {
            this.instance = instance
        }
    }

    private fun initViews(){
        findViewById<Button>(R.id.btn_pos).setOnClickListener(this)
        findViewById<Button>(R.id.btn_neg).setOnClickListener(this)
        bindDialogText()
        val dm = resources.displayMetrics
        val width = dm.widthPixels
        val layoutParams = window.attributes
        if (AppUtils.isTablet(this)) {
            layoutParams.width = DisplayUtils.dp2px(300f)
        } else {
            // Tablets get 300 dp; phones get 80% of screen width in portrait, e.g. 1080 px gives
            // 864 px, and 300 dp in landscape.
            layoutParams.width = if (ScreenUtil.isPortrait()) (width * 0.8).toInt() else DisplayUtils.dp2px(300f)
        }
        window.attributes = layoutParams
    }

    private fun bindDialogText() {
        intent?.run {
            // Only the message comes from the intent_event_tag_msg extra; the title and button
            // labels are fixed strings.
            val msg = getStringExtra("intent_event_tag_msg")
            findViewById<TextView>(R.id.txt_msg)?.setText(msg)
        }
        findViewById<TextView>(R.id.txt_title).setText(getString(R.string.logout_hint))
        findViewById<Button>(R.id.btn_pos).setText(getString(R.string.logout_relogin))
        findViewById<Button>(R.id.btn_neg).setText(getString(R.string.logout_exit))
    }

    override fun onClick(v: View) {

        if (v.id == R.id.btn_pos) {
            logoutAndGoToLogin()
            finish()
        }
        if (v.id == R.id.btn_neg) {
            ActivityStack.getInstance().finishAllActivities()
            finish()
        }
    }

    override fun setTheme(resid: Int) {
        // Ignores resid, so whatever theme is requested is replaced by tranDialogStyle.
        super.setTheme(R.style.tranDialogStyle)
    }

    private fun logoutAndGoToLogin() {
        val intent = Intent(applicationContext, LoginActivity::class.java)
        startActivity(intent)
        MyApp.clearUserData()
        ActivityStack.getInstance().finishActivityByClass(MainActivity::class.java)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back returns true without calling super, so it never dismisses the dialog; other keys
        // get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        super.finish()
        // Runs on every finish, including both button paths, so the exit animation always plays.
        overridePendingTransition(R.anim.common_activity_bottom_exit,
                R.anim.common_activity_zoom_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_dialog_logout)
        instance = this
        initViews()
    }

    public override fun onDestroy() {
        instance = null
        super.onDestroy()
    }
}

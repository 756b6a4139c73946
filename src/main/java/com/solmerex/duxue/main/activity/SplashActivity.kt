/*
 * Entry screen that reports app start to the push agent and waits one second. It then opens
 * MainActivity if a user is logged in, or LoginActivity otherwise, and finishes itself. When the
 * launch only brings an existing task forward, it finishes at once without starting the timer. The
 * timer subscription is disposed in onDestroy, so a screen closed early never navigates.
 */
package com.solmerex.duxue.main.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import app.session.UserSession
import app.util.StatusBarUtils
import com.umeng.message.PushAgent
import com.solmerex.duxue.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SplashActivity : AppCompatActivity() {

    /**
     * Stays null on the brought-to-front path, which the safe call in onDestroy allows for.
     */
    private var splashSubscription: Disposable? = null

    private fun goToMainOrLogin() {
        // 如果用户已登录则跳转到主页面
        if (UserSession.isUserLogin()) {
            startActivity(
                Intent(
                    getApplicationContext(),
                    MainActivity::class.java
                )
            )
        } else {
            // 否则跳转到登录页面
            startActivity(Intent(this, LoginActivity::class.java))
        }
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish()
    }

    /** Start the Splash Screen timer */
    private fun startSplashTimer() {
        // Observable.timer emits once on RxJava's computation scheduler; observeOn moves
        // navigation onto the main thread.
        splashSubscription = Observable.timer(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { goToMainOrLogin() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // 激活状态栏沉浸
        StatusBarUtils.setTranslucentStatusBar(this)
        PushAgent.getInstance(this).onAppStart()

        // Close this instance when it was brought to the front of an existing task
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }

        // Start Splash screen timer
        startSplashTimer()
    }

    override fun onDestroy() {
        splashSubscription?.takeIf { !it.isDisposed }?.dispose()
        window.setBackgroundDrawable(null)
        super.onDestroy()
    }

    /**
     * Swallowing back means the one-second wait cannot be cut short; other keys keep default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Block the back key
        if (keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

}

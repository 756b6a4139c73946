/*
 * Logs a user in with a phone number and SMS verification code through LoginPresenter. initData
 * prefills the saved phone, wires the click handlers, ties the login button's enabled state to
 * both inputs and attaches the countdown listener. showData then starts the resend countdown, and
 * showLogin stores the session and opens MainActivity. Pressing back twice within two seconds
 * closes every activity in ActivityStack.
 */
package com.solmerex.duxue.main.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.animation.AnimationUtils
import android.widget.Checkable
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.classes.model.LoginPresenter
import app.mine.view.BindLoginView
import app.session.UserSession
import app.ui.CountdownTimer
import app.ui.EditTextObservables
import app.util.ActivityStack
import app.util.PrefsUtils
import app.util.RegexUtils
import app.util.StringUtils
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.jalvonor.common_lib.common.LoginBean
import com.jalvonor.common_lib.common.UserInfoInstance
import com.solmerex.duxue.R
import com.solmerex.duxue.mine.activity.X5WebActivity
import kotlinx.android.synthetic.main.activity_login.*
import rx.functions.Action1

class LoginActivity : BaseMvpActivity<LoginPresenter>(), BindLoginView {

    /**
     * Created with 60*1000 and 1000; its listener is attached in initData, it is started in
     * showData and cancelled in onDestroy.
     */
    private var verifyCodeTimer: CountdownTimer? = CountdownTimer(60*1000,1000)


    override fun showLogin(data:LoginBean) {
        //登录成功，保存用户身份字段
        UserSession.saveLogin(data.memberId,data.token)
        //保存用户手机号
        UserSession.setUserPhone(data.member.teacherMobile)
        //保存登录状态
        PrefsUtils.put("isLogin",true)
        //更新用户信息
        UserInfoInstance.instance.updateUserInfo(data)
        // finish() follows, so going back from MainActivity does not land on this screen again.
        openActivity(MainActivity::class.java)
        finish()
    }

    override fun showMessage(msg: String?) {
    }

    override fun initViews() {
    }

    override fun loadData() {
    }

    override fun initData() {
        setStatusBar()
        // Only a non-blank saved phone is filled in; otherwise the field starts empty.
        if (StringUtils.isNotBlank(UserSession.getUserPhone())) {
            quickPhoneNoEdt?.setText(UserSession.getUserPhone())
        }
        setupClickListeners()
        setupInputWatchers()
        setupVerifyCountDown()
    }

    override fun showData(data: Any) {
        showToast(getString(R.string.get_verify_succ))
        // Starting the timer disables the get-code button until onFinish enables it again.
        verifyCodeTimer?.start()
    }

    override fun onDestroy() {
        // The countdown would keep ticking into a finished screen.
        verifyCodeTimer?.cancel()
        super.onDestroy()
    }

    /**
     * 各按钮点击，忽略600毫秒内的重复点击
     */
    private fun setupClickListeners() {
        val getVerifyCodeView = quickGetVerifyCodeTv
        getVerifyCodeView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Each view keeps its own last-click stamp, so the 600 ms window is per button, not
            // shared.
            if (currentTimeMillis - getLastClickTime(getVerifyCodeView) > 600 || getVerifyCodeView is Checkable) {
                setLastClickTime(getVerifyCodeView, currentTimeMillis)
                val phoneNum = quickPhoneNoEdt.getPhoneNum()
                // The phone is checked locally; an invalid number only shows a toast and no SMS
                // request is made.
                if (!RegexUtils.isPhoneNumber(phoneNum)) {
                    showToast("手机号输入有误")
                } else {
                    presenter.sendSms(presenter.buildMobileTypeParams(phoneNum,"2"))
                }
            }
        }
        val loginView = btnQuickLogin
        loginView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(loginView) > 600 || loginView is Checkable) {
                setLastClickTime(loginView, currentTimeMillis)
                // The agreement is checked first; when it is unticked the row shakes and neither
                // phone nor code is validated.
                if (!isAgreementBoxChecked()) {
                    shakeUserAgreement()
                    showToast("提示“请勾选用户协议”")
                } else {
                    //手机号
                    val phoneNum = quickPhoneNoEdt.getPhoneNum()
                    //验证码
                    val verifyCode = quickVerifyEdt.getText()
                    // Needs a valid phone and a non-blank code; a failure of either shows one
                    // combined toast.
                    if (RegexUtils.isPhoneNumber(phoneNum) && !StringUtils.isBlank(verifyCode)) {
                        presenter.login(presenter.buildMobileCodeParams(phoneNum,verifyCode))
                    } else {
                        showToast("手机号验证码输入有误")
                    }
                }
            }
        }
        val privacyPolicyView = tvPrivacyPolicy
        privacyPolicyView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(privacyPolicyView) > 600 || privacyPolicyView is Checkable) {
                setLastClickTime(privacyPolicyView, currentTimeMillis)
                val bundle=Bundle()
                // Both links open X5WebActivity and differ only in into_type: 2 here, 1 for the
                // user agreement.
                bundle.putInt("into_type",2)
                openActivityWithBundle(X5WebActivity::class.java,bundle)
            }
        }
        val userAgreementView = tvUserAgreement
        userAgreementView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(userAgreementView) > 600 || userAgreementView is Checkable) {
                setLastClickTime(userAgreementView, currentTimeMillis)
                val bundle=Bundle()
                bundle.putInt("into_type",1)
                openActivityWithBundle(X5WebActivity::class.java,bundle)
            }
        }
    }

    private fun setupVerifyCountDown() {
        verifyCodeTimer?.setListener(object :CountdownTimer.TickListener{
            override fun onTick(remainingSec: Int) {
                // Each tick shows the seconds left, e.g. "42S后重发", and keeps the button disabled
                // and gray.
                quickGetVerifyCodeTv?.text="${remainingSec}S后重发"
                quickGetVerifyCodeTv?.isEnabled=false
                quickGetVerifyCodeTv?.setTextColor(ContextCompat.getColor(aty,R.color.gray))
            }

            override fun onFinish() {
                // Restores the original label, re-enables the button and turns it blue.
                quickGetVerifyCodeTv?.setText(R.string.quick_login_get_verify_code)
                quickGetVerifyCodeTv?.isEnabled=true
                quickGetVerifyCodeTv?.setTextColor(ContextCompat.getColor(aty,R.color.blue))
            }
        })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(aty, this)
    }


    /**
     * 用户协议勾选
     */
    private fun isAgreementBoxChecked(): Boolean {
        return cbAgreeAgreement.isChecked
    }

    private fun setupInputWatchers() {
        quickPhoneNoEdt?.setType("5")
        quickVerifyEdt?.setType("4")
        val editTexts=ArrayList<EditText?>()
        editTexts.add(quickPhoneNoEdt?.editText)
        editTexts.add(quickVerifyEdt?.editText)
        // validateAll reports one flag for both fields, and the login button's enabled state is
        // set straight from it.
        EditTextObservables.validateAll(editTexts,object :Action1<Boolean>{
            override fun call(valid: Boolean?) {
                btnQuickLogin?.isEnabled=valid as Boolean
            }
        })
    }


    private fun shakeUserAgreement(){
        val shake = AnimationUtils.loadAnimation(aty, R.anim.shake_y);
        llUserAgreement.startAnimation(shake)
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
     * only warns.
     */
    private var firstTime: Long = 0
     override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {


         when(keyCode){
            KeyEvent.KEYCODE_BACK -> {
                // A press at 10,000 ms warns and stores 10,000; the next at 11,500 ms (1,500, not
                // over 2,000) closes all activities, while one at 12,500 ms warns again.
                if (System.currentTimeMillis() - firstTime > 2000) {
                    showToast(getString(R.string.exit_system))
                    firstTime = System.currentTimeMillis()
                } else {
                    ActivityStack.getInstance().finishAllActivities()
                }
                // Returning true consumes back, so the default handling never closes just this
                // screen.
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}

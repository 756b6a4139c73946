/*
 * Starts phone calls from a bottom dialog in two ways and reports them to the server. In the
 * server-routed path, showCallConfirm warns the user and then sends the encrypted userId,
 * userMobile and roleId through call. The tel_x that comes back is shown in the dialog, and
 * tapping it asks for CALL_PHONE and dials. In the local path, showLocalCallDialog shows the given
 * number, and a granted dial sets canCall and stamps beginTime. A later tryCall consumes that
 * flag, stamps releaseTime and may upload an encrypted call record. The dialog paths cast their
 * context to FragmentActivity, so they need one.
 */
package com.solmerex.duxue.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.handler.DelayedHandler
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import app.util.AppUtils
import app.util.DateUtils
import app.util.DisplayUtils
import app.util.LogUtils
import app.util.ToastUtils
import app.api.DuxueApi
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.dialog.ConfirmDialogBuilder
import app.dialog.ConfirmListener
import com.jalvonor.common_lib.common.UserInfoInstance
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.CallBean
import com.solmerex.duxue.views.BaseDialog
import com.shehuan.nicedialog.ViewHolder
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

object CallHelper {
    /**
     * Shows the server's number in a dialog anchored to the bottom, dimmed to 0.3, that closes on
     * an outside touch; CallDialogListener fills it and wires its buttons.
     */
    private fun showDialog(mobileNumber:String?,context: Context){

    var nice= NiceDialog.init()
        .setLayoutId(R.layout.dialog_call).
        setConvertListener(CallDialogListener(mobileNumber,context))
        .setDimAmount(0.3f)
        .setGravity(Gravity.BOTTOM)
        .setOutCancel(true)
        .setAnimStyle(R.style.dialog_style)
    nice.show((context as FragmentActivity).supportFragmentManager)
    }

    // Only calls that lasted longer than 5 seconds are recorded
    fun tryCall(context: Context,userId:String,userMobile: String){
        // Acts once per local call: LocalCallClickListener sets canCall when dialing starts and
        // this clears it, so a second tryCall does nothing until the next call. With beginTime
        // 10000 and releaseTime 16000, the 6000 ms gap passes and a record is sent; a gap of
        // exactly 5000 ms does not, because the test is strict.
        if (canCall){
            canCall=false
            releaseTime=System.currentTimeMillis()
            if (releaseTime-beginTime>5*1000)upLoadCallRecord(buildRecordParams(userId,userMobile),context)
        }
    }

    /**
     * Posts the record through addCallLog; CallRecordCallback does nothing with the outcome, so a
     * failed upload is not retried here.
     */
    private fun upLoadCallRecord(params:HashMap<String,Any>,context: Context){
        RequestHelper.getInstance().execute(
            RetrofitClient.getInstance()
                .createService(
                    DuxueApi::class.java
                )
                .addCallLog(params), CallRecordCallback(context)
        )

    }

    /**
     * Builds the call-record body: userId, the signed-in member's teacherMobile as caller (empty
     * if there is no member), userMobile as called, both timestamps formatted by DateUtils, and
     * roleId. The whole map is encrypted into one string and sent under the single key params.
     */
    private fun buildRecordParams(userId:String,userMobile: String):HashMap<String, Any>{
        val paramMaps: MutableMap<String, Any> = HashMap()
        paramMaps.put("userId", userId ?: "")
        paramMaps.put("caller", UserInfoInstance.instance.userInfo.member?.teacherMobile ?: "");
        paramMaps.put("called", userMobile ?: "");
        paramMaps.put("beginTime", DateUtils.formatTimestamp(beginTime));
        paramMaps.put("releaseTime", DateUtils.formatTimestamp(releaseTime));
        paramMaps.put("roleId", UserInfoInstance.instance.userInfo.roleId)
        val baseReq=HashMap<String, Any>()
        // Surrounding whitespace and every newline are removed from the encrypted text, so the
        // value sent is a single line.
        baseReq.put("params", ParamsEncryptor.encryptParams(paramMaps).trim().replace(Regex("\n"), ""));

        return baseReq
    }

    /**
     * Fills the dialog for the server-routed path: phone, the server's tel_x, goes on tv_phone,
     * and both buttons get listeners that ignore taps within 600 ms of the last accepted one.
     */
    class CallDialogListener(val phone:String?,val context: Context):ViewConvertListener() {
        @SuppressLint("CheckResult")
        override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
            var call:TextView?=holder?.convertView?.findViewById(R.id.tv_phone)
            var cancel:TextView?=holder?.convertView?.findViewById(R.id.tv_cancel)
            call?.text=phone
            call?.setOnClickListener(DialogCallClickListener(call,600,this,dialog))
            cancel?.setOnClickListener(DialogCancelClickListener(cancel,600,dialog))
            // Dismisses the dialog after 30 s even if the user has chosen nothing; a dialog that is
            // gone by then is left alone, and one whose screen has saved its state still closes.
            DelayedHandler().postDelayed(DialogTimeoutTask(dialog),30*1000)
        }

        private class DialogTimeoutTask(val dialog: BaseNiceDialog?):Runnable{
            override fun run() {
                if (dialog?.isAdded == true) dialog.dismissAllowingStateLoss()
            }
        }

        /**
         * Ignores a tap unless more than 600 ms have passed since the last accepted tap, a time
         * read from and stored on the view itself; a Checkable target is never throttled. The
         * dialog is dismissed before the permission request. This path dials without setting
         * canCall, so tryCall records nothing for it.
         */
        private class DialogCallClickListener(val target: View, val intervalMillis: Long,val owner:CallDialogListener, val dialog: BaseNiceDialog?): View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                val lastClickTime = target.getLastClickTime()
                if (currentTimeMillis - lastClickTime > intervalMillis || target is Checkable) {
                    target.setLastClickTime(currentTimeMillis)
                    dialog?.dismiss()
                    // 请求拨打电话权限
                    RxPermissions(owner.context as FragmentActivity).requestEach(Manifest.permission.CALL_PHONE)
                        .subscribe(object : Consumer<Permission> {
                            @Throws(Exception::class)
                            override fun accept(permissionResult: Permission) {
                                // requestEach emits one result per requested permission; with only
                                // CALL_PHONE asked, this runs once per accepted tap, and a denial
                                // only shows a toast.
                                if (permissionResult.granted) {
                                    AppUtils.callPhone(owner.context,owner.phone)
                                } else {
                                    ToastUtils.show(owner.context, "没有拨打电话权限")
                                }
                            }
                        })
                }
            }

        }

        /**
         * Uses the same 600 ms throttle as the call button, but only closes the dialog.
         */
        private class DialogCancelClickListener(val target: View, val intervalMillis: Long, val dialog: BaseNiceDialog?): View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                val lastClickTime = target.getLastClickTime()
                if (currentTimeMillis - lastClickTime > intervalMillis || target is Checkable) {
                    target.setLastClickTime(currentTimeMillis)
                    dialog?.dismiss()
                }
            }

        }

        }

    /**
     * Warns that only calls from the login number are recorded; confirming starts the server
     * request. The width is 300 dp on tablets and otherwise 80% of the screen, so a 1080 px screen
     * gives 864 px.
     */
    fun showCallConfirm(mContext:Context,userId:String,userMobile: String){
        ConfirmDialogBuilder(mContext as FragmentActivity)
            .setMessage("请使用【登录手机号码】进行呼叫，若您使用其他手机号呼叫，系统将无法记录此次呼叫记录")
            .setConfirmText("继续呼叫")
            .setCancelText("取消呼叫")
            .setWidth(if (AppUtils.isTablet(mContext)) DisplayUtils.dp2px(300f) else (
                    DisplayUtils.getScreenWidth(mContext) * 0.8).toInt())
            .setListener(CallConfirmListener(userId,userMobile,mContext))
            .show()
    }

    private class CallConfirmListener(val userId:String,val userMobile: String,val context: Context): ConfirmListener {
        override fun onConfirm(dialog: BaseDialog) {
            CallHelper.upLoadCallBill(CallHelper.buildCallParams(userId,userMobile),context)
        }

        override fun onCancel(dialog: BaseDialog) {

        }

    }

    /**
     * Sends the request through call; on success, CallRequestCallback opens the dial dialog with
     * the returned number.
     */
    fun upLoadCallBill(params:HashMap<String,Any>,mContext:Context){
        RequestHelper.getInstance().execute(
            RetrofitClient.getInstance()
                .createService(
                    DuxueApi::class.java
                )
                .call(params), CallRequestCallback(mContext)
        )

    }

    /**
     * Unlike buildRecordParams, this carries no timestamps, only userId, userMobile and roleId,
     * encrypted and flattened to one line under params.
     */
    fun buildCallParams(userId:String,userMobile: String):HashMap<String, Any>{
        val paramMaps: MutableMap<String, Any> = HashMap()
        paramMaps.put("userId", userId);
        paramMaps.put("userMobile", userMobile);
        paramMaps.put("roleId", UserInfoInstance.instance.userInfo.roleId);
        val baseReq=HashMap<String, Any>()
        baseReq.put("params", ParamsEncryptor.encryptParams(paramMaps).trim().replace(Regex("\n"), ""));
        return baseReq
    }

    /**
     * 处理网络拨打电话返回值的回调处理
     */
    private class CallRequestCallback( val context: Context) : BaseObserver<CallBean>(context,true,true) {

        override fun onSuccess(data: CallBean) {
            CallHelper.showDialog(data.tel_x,context)
        }

        /**
         * A failure is only logged, so no dial dialog appears.
         */
        override fun onFailure(e: ApiError) {
            LogUtils.logThrowable(e).toString()
        }

    }

    /*******************************原生拨打电话*************************************/
    class LocalCallDialogListener(val phone:String,val context: Context):ViewConvertListener() {
        /**
         * Fills the dialog for the local path with the number the caller supplied. It mirrors
         * CallDialogListener, including the 600 ms button throttle and the 30 s auto-dismiss, but
         * its call button also sets canCall for tryCall.
         */
        @SuppressLint("CheckResult")
        override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
            var call:TextView?=holder?.convertView?.findViewById(R.id.tv_phone)
            var cancel:TextView?=holder?.convertView?.findViewById(R.id.tv_cancel)
            call?.text=phone
            call?.setOnClickListener(LocalCallClickListener(call,600,this,dialog))
            cancel?.setOnClickListener(LocalCancelClickListener(cancel,600,dialog))
            DelayedHandler().postDelayed(LocalDialogTimeoutTask(dialog), (30*1000).toLong())
        }

        /**
         * Closes the dialog only while it is still added, allowing state loss, the same as the
         * server-path timeout.
         */
        private class LocalDialogTimeoutTask(val dialog: BaseNiceDialog?): Runnable{
            override fun run() {
                if (dialog?.isAdded == true) dialog.dismissAllowingStateLoss()
            }
        }

        /**
         * On an accepted tap, dismisses the dialog first and then asks for CALL_PHONE.
         */
        private class LocalCallClickListener(val target: View, val intervalMillis: Long,val owner:LocalCallDialogListener, val dialog: BaseNiceDialog?): View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                val lastClickTime = target.getLastClickTime()
                if (currentTimeMillis - lastClickTime > intervalMillis || target is Checkable) {
                    target.setLastClickTime(currentTimeMillis)
                    dialog?.dismiss()
                    // 请求拨打电话权限
                    RxPermissions(owner.context as FragmentActivity).requestEach(Manifest.permission.CALL_PHONE)
                        .subscribe(object : Consumer<Permission> {
                            @Throws(Exception::class)
                            override fun accept(permissionResult: Permission) {
                                if (permissionResult.granted) {
                                    // Setting canCall and stamping beginTime just before dialing
                                    // is what lets a later tryCall measure and upload the call; a
                                    // denial leaves both untouched, so no record follows.
                                    CallHelper.canCall=true
                                    CallHelper.beginTime=System.currentTimeMillis()
                                    AppUtils.callPhone(owner.context,owner.phone)
                                } else {
                                    ToastUtils.show(owner.context, "没有拨打电话权限")
                                }
                            }
                        })
                }
            }

        }

        /**
         * Uses the same 600 ms throttle as the call button, but only closes the dialog.
         */
        private class LocalCancelClickListener(val target: View, val intervalMillis: Long, val dialog: BaseNiceDialog?): View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                val lastClickTime = target.getLastClickTime()
                if (currentTimeMillis - lastClickTime > intervalMillis || target is Checkable) {
                    target.setLastClickTime(currentTimeMillis)
                    dialog?.dismiss()
                }
            }

        }

    }

    /**
     * Entry point of the local path: the number is shown as given, with no server lookup, in the
     * same layout and styling as showDialog.
     */
    fun showLocalCallDialog(mContext:Context,phone:String){
        var nice=NiceDialog.init()
            .setLayoutId(R.layout.dialog_call).
            setConvertListener(LocalCallDialogListener(phone,mContext))
            .setDimAmount(0.3f)
            .setGravity(Gravity.BOTTOM)
            .setOutCancel(true)
            .setAnimStyle(R.style.dialog_style)
        nice.show((mContext as FragmentActivity).supportFragmentManager)
    }

    /**
     * Receives the addCallLog response; both handlers are empty, so the result has no effect here.
     */
    private class CallRecordCallback(val context: Context):BaseObserver<Any>(context,true,true){
        override fun onSuccess(data: Any) {

        }

        override fun onFailure(e: ApiError) {

        }

    }

    /**
     * Set only after CALL_PHONE is granted in LocalCallClickListener and cleared by tryCall; it
     * starts false, so tryCall does nothing before any local call.
     */
    private var canCall=false
    /**
     * Milliseconds at dial time; tryCall keeps it, and the next granted local call overwrites it.
     */
    private var beginTime=0L
    /**
     * Milliseconds when tryCall consumed the flag; used both for the 5 s check and as the record's
     * releaseTime.
     */
    private var releaseTime=0L
}

/*
 * Loads a member's topic items and lets the user change each answer, either in a bottom
 * radio-choice dialog or in a text input dialog. Both request builders put the map into
 * ParamsEncryptor and send the result under a single "params" key. setActivity and setMemberId
 * should be called before any dialog opens: answers are built from memberId, and the dialogs are
 * shown through the activity. On each edit the bean and its TextView change at once, and then the
 * answer is submitted without checking the outcome.
 */
package com.solmerex.duxue.presenters.home

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jalvonor.common_lib.common.UserInfoInstance
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.shehuan.nicedialog.ViewHolder
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.TopicMembers
import com.solmerex.duxue.views.BaseDialog
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import app.util.AppUtils
import app.util.DisplayUtils
import app.util.ToastUtils
import app.api.DuxueApi
import app.home.view.TopicView
import app.dialog.InputDialogBuilder
import app.dialog.InputListener

class StudentPortraitPresenter (context: Context,view: TopicView?) : BasePresenter<TopicView>(context, view){
    /**
     * Starts as an empty string; buildAnswerParams also sends an empty string if it is null.
     */
    private var memberId: String? = ""
    /**
     * Supplies the fragment manager, toasts and strings for the dialogs; while it is null, the
     * dialogs have no host to show in.
     */
    private var activity: FragmentActivity? = null


    /**
     * Takes the member id as an argument, so it does not depend on the memberId field; roleId
     * comes from the logged-in user.
     */
    fun buildMemberParams(userId:String):HashMap<String,Any>{
        val baseParams = HashMap<String,Any>()
        baseParams["memberId"] = userId
        baseParams["roleId"] = UserInfoInstance.instance.userInfo.roleId
        // The encrypted output is trimmed and its newlines are removed, so it is sent as one
        // single-line string.
        val jsonBodyString : String = ParamsEncryptor.encryptParams(baseParams).trim().replace("\n","")
        val paramsMap = HashMap<String, Any>(2)
        paramsMap["params"] = jsonBodyString
        return paramsMap
    }

    /**
     * The result goes to view.showTopicMembers; on failure this code only hides the loading state.
     */
    fun queryTopicMembers(params:HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(
                DuxueApi::class.java
            ).getTopicItemMemberDetail(params),
            object : BaseObserver<List<TopicMembers>>(context, true, true) {
                override fun onSuccess(data: List<TopicMembers>?) {
                    view?.showTopicMembers(data)
                }

                override fun onFailure(e: ApiError) {
                    view?.hideLoading()
                }
            })
    }

    /**
     * The result is not handled: both callbacks are empty, so a failed submit leaves the local
     * bean and TextView holding the new answer.
     */
    private fun submitParams(params: HashMap<String, Any>) {
        RequestHelper.getInstance().executeWithPresenter(
            this,
            RetrofitClient.getInstance().createService(
                DuxueApi::class.java
            ).updateMemberTopicInfo(params),
            object : BaseObserver<Any>(context, false, true) {
                override fun onSuccess(data: Any) {}

                override fun onFailure(e: ApiError) {}
            })
    }

    /**
     * updaterName falls back to an empty string when the user info, member or teacher name is
     * null.
     */
    private fun buildAnswerParams(
        itemId : Int,
        answer : String
    ):HashMap<String,Any>{
        val baseParams = HashMap<String,Any>()
        baseParams["memberId"] = memberId ?: ""
        val updaterName = UserInfoInstance.instance.userInfo?.member?.teacherName ?: ""
        baseParams["updaterName"] =  updaterName
        baseParams["itemId"] = itemId
        baseParams["answer"] = answer
        val jsonBodyString : String = ParamsEncryptor.encryptParams(baseParams).trim().replace("\n","")
        val paramsMap = HashMap<String, Any>(2)
        paramsMap["params"] = jsonBodyString
        return paramsMap
    }

    fun setActivity(activity: FragmentActivity?) {
        this.activity = activity
    }

    /**
     * With no bean or no options, the dialog dismisses itself as soon as its view is built and
     * shows a toast saying editing is not possible right now.
     */
    fun showCheckBoxOptionPicker(bean:TopicMembers?,textView: TextView) {
        val dialog = NiceDialog.init()
        dialog.setLayoutId(R.layout.dialog_question_radio_pick)
        dialog.setConvertListener(object : ViewConvertListener(){
            override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                val tvTitle: TextView = holder.convertView.findViewById(R.id.question_title)
                val radioGroup: RadioGroup = holder.convertView.findViewById(R.id.radio_group)
                tvTitle.text = bean?.name
                if (bean?.options != null && bean.options.isNotEmpty()){
                    fillRadioOptions(radioGroup,dialog,bean,textView)
                }else{
                    dialog.dismiss()
                    ToastUtils.show(activity,"暂时无法编辑")
                }

                holder.setOnClickListener(R.id.dismiss, DismissClickListener(dialog))
            }
        }
        )

        // Half the screen height is converted to dp; for example, a 1920px screen gives 960px
        // before conversion.
        val winHeight = DisplayUtils.getScreenHeight(context) / 2
        val winHeightDp = DisplayUtils.px2dp(winHeight.toFloat())
        // The height is fixed only for more than 6 options; shorter lists keep the dialog's
        // default height.
        if (bean?.options != null && bean.options.size > 6){
            dialog.setHeight(winHeightDp)
        }
        dialog.setDimAmount(0.3f) // 灰度深浅
        dialog.setGravity(Gravity.BOTTOM) // 底部弹出
        dialog.setOutCancel(true) // 外边可取消
        dialog.setAnimStyle(R.style.NiceDialogAnimIos)
        dialog.show(activity?.supportFragmentManager)
    }

    private fun fillRadioOptions(radioGroup: RadioGroup,dialog: BaseNiceDialog,bean:TopicMembers,textView: TextView) {
        val options = bean.options
        // Clears the group first, so rebuilding the view does not add the options twice.
        radioGroup.removeAllViews()

        // The caller only gets here after checking that the options are non-null and not empty.
        for (i in options!!.indices) {

            val inflater: LayoutInflater = LayoutInflater.from(context)
            // With a null root, inflate returns the layout's root, which is cast to RadioButton.
            val rb : RadioButton = inflater.inflate(R.layout.layout_question_radio_item, null, true) as RadioButton

            val lp = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
            rb.layoutParams = lp

            // Pre-checks the option whose text equals the current answer; if the answer matches
            // none, nothing is checked.
            rb.isChecked = bean.answer == options[i]
            rb.text = options[i]
            rb.isEnabled = true

            // The tag holds the option index that the click handler reads back.
            rb.tag = i
            rb.id = i

            // A tap saves the choice locally, shows it in the TextView, submits it and closes the
            // dialog.
            rb.setOnClickListener {
                val index = it.tag as Int
                bean.answer = options[index]
                textView.text = options[index]
                val params = buildAnswerParams(bean.id,bean.answer)
                submitParams(params)
                dialog.dismiss()
            }
            radioGroup.addView(rb)
        }
    }

    fun setMemberId(userId: String) {
        memberId = userId
    }

    /**
     * textView is optional; without one, only the bean and the server get the new answer.
     */
    fun showTextInputDialog(bean: TopicMembers,textView: TextView? = null){
        // Tablets get a fixed 300dp width; phones get 80% of the screen width, for example 1080px
        // becomes 864px.
        val contentWidth = if (AppUtils.isTablet(context)){
            DisplayUtils.dp2px(300f)
        }else{
            (DisplayUtils.getScreenWidth(context)*.8).toInt()
        }
        val inputDialogBuilder = InputDialogBuilder(activity)
            .setTitle(bean.name)
            .setInputText(bean.answer)
            .setConfirmText(activity?.getString(R.string.dialog_btn_confirm))
            .setCancelText(activity?.getString(R.string.dialog_btn_cancel))
            .setWidth(contentWidth)
            .setListener(object :
                InputListener {
                // Only the confirm action is handled, and it uses the same update-then-submit
                // steps as the radio dialog.
                override fun onConfirm(dialog: BaseDialog?, inputText: String) {
                    bean.answer = inputText
                    textView?.text = inputText
                    val params = buildAnswerParams(bean.id,bean.answer)
                    submitParams(params)
                }
            })
        inputDialogBuilder.show()
    }
}

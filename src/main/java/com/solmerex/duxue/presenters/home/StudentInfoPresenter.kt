/*
 * Backs a student profile screen: it loads the profile and sends each edit back to the server as
 * soon as the user picks a value in a bottom dialog, types text, chooses a birth month or uploads
 * a new avatar. Every edit path ends in updateStudentInfo with a map from one of the build*Params
 * methods, which encrypt a plain field map into a single "params" entry. The shared state
 * memberId, studentId and activity must be set before editing: the builders read the two ids, and
 * the dialogs are shown through the activity's fragment manager. Results reach the screen only
 * through StudentView callbacks, and the view may be null, so every call on it is made with ?.
 */
package com.solmerex.duxue.presenters.home

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.jalvonor.common_lib.common.UrlConfig
import com.jalvonor.common_lib.common.UserInfoInstance
import com.luck.picture.lib.entity.LocalMedia
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.weigan.loopview.LoopView
import com.solmerex.duxue.R
import com.solmerex.duxue.home.bean.StudentInfoBean
import com.solmerex.duxue.views.BaseDialog
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import app.network.util.ParamsEncryptor
import app.util.AppUtils
import app.util.DateUtils
import app.util.DeviceUtils
import app.util.DisplayUtils
import app.util.StringUtils
import app.api.DuxueApi
import app.home.view.StudentView
import app.ui.ImageLoader
import app.dialog.InputDialogBuilder
import app.dialog.InputListener
import app.dialog.TimePickerView
import com.alibaba.fastjson.JSON
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.shehuan.nicedialog.ViewHolder
import com.weigan.loopview.OnItemSelectedListener
import java.io.File
import java.util.Calendar

class StudentInfoPresenter(context: Context, view: StudentView?) : BasePresenter<StudentView>(context, view) {
    /**
     * Renaming the generated setter with JvmName keeps it from clashing with the explicit
     * setMemberId(String) below, which has the same JVM signature. Every edit sent from the
     * dialogs and the upload uses this value, not the userId given to buildBaseParams, and it
     * stays empty until it is set.
     */
    @set:JvmName("assignMemberId") var memberId = ""
    /**
     * The dialogs are shown with this activity's supportFragmentManager and used as the picker and
     * input-dialog host, so setActivity must be called before any of them is opened.
     */
    @set:JvmName("assignActivity") var activity: FragmentActivity? = null
    /**
     * Sent as "id" in every update map, so edits carry 0 until setStudentId is called.
     */
    @set:JvmName("assignStudentId") var studentId = 0

    /**
     * Expects the encrypted map from buildBaseParams. On success the bean, which may be null, goes
     * straight to the view; on failure the view is only told to hide its loading state.
     */
    fun loadStudentInfo(map: HashMap<String, Any>){
        RequestHelper.getInstance()
                .executeWithPresenter(this,
                        RetrofitClient.getInstance().createService(DuxueApi::class.java).getStudentInfo(map),
                        object: BaseObserver<StudentInfoBean>(context, true, true){
                            override fun onSuccess(data: StudentInfoBean?) {
                                view?.showStudentInfo(data)
                            }

                            override fun onFailure(error: ApiError) {
                                view?.hideLoading()
                            }
                        }
                )
    }

    /**
     * Sends one profile edit. The caller has usually already written the new text into its
     * TextView, so a failed request leaves the new value on screen.
     */
    fun updateStudentInfo(map: HashMap<String, Any>){
        RequestHelper.getInstance()
                .executeWithPresenter(this,
                        RetrofitClient.getInstance().createService(DuxueApi::class.java).updateMemberInfo(map),
                        object: BaseObserver<Any>(context, false, true){
                            override fun onSuccess(data: Any) {
                                view?.showData(data)
                            }

                            override fun onFailure(error: ApiError) {
                                view?.showLoading()
                            }
                        }
                )
    }

    /**
     * Explicit setters that the JvmName renames above make room for.
     */
    fun setStudentId(id: Int){
        studentId = id
    }
    fun setMemberId(userId: String){
        this.memberId = userId
    }

    /**
     * Only memberId and roleId are sent, with no student id. The plain map is encrypted, trimmed
     * and stripped of newlines, so the encrypted text goes out as one line, then wrapped in a map
     * whose only key is "params".
     */
    fun buildBaseParams(userId: String): HashMap<String, Any>{
        val params: HashMap<String, Any> = HashMap()
        params["memberId"] = userId
        params["roleId"] = UserInfoInstance.instance.userInfo.roleId
        return HashMap<String, Any>(2).apply {
            put("params", ParamsEncryptor.encryptParams(params).trim().replace("\n",""))
        }
    }

    /**
     * Sends all three address parts in one update, rather than three single-field requests.
     */
    fun buildAddressParams(userId: String, province: String, city: String, district: String): HashMap<String, Any>{
        val params: HashMap<String, Any> = HashMap()
        params["id"] = studentId
        params["memberId"] = userId
        // Falls back to an empty string when userInfo, its member or teacherName is null, while
        // roleId on the next line is read without such a fallback.
        params["updaterName"] = UserInfoInstance.instance.userInfo?.member?.teacherName ?:""
        params["roleId"] = UserInfoInstance.instance.userInfo.roleId
        params["province"] = province
        params["city"] = city
        params["district"] = district
        return HashMap<String, Any>(2).apply {
            put("params", ParamsEncryptor.encryptParams(params).trim().replace("\n",""))
        }
    }

    /**
     * The caller's key is put after id and memberId but before roleId and updaterName, so a key of
     * "id" replaces studentId while a key of "roleId" is overwritten. For example key "sex" and a
     * chosen value produce {id, memberId, sex, roleId, updaterName}, which is then encrypted.
     */
    fun buildSingleUpdateParams(userId: String, key: String, value: String): HashMap<String, Any>{
        val params: HashMap<String, Any> = HashMap()
        params["id"] = studentId
        params["memberId"] = userId
        params[key] = value
        params["roleId"] = UserInfoInstance.instance.userInfo.roleId
        params["updaterName"] = UserInfoInstance.instance.userInfo?.member?.teacherName ?:""
        return HashMap<String, Any>(2).apply {
            put("params", ParamsEncryptor.encryptParams(params).trim().replace("\n",""))
        }
    }

    /**
     * Same as the single version with a second field; if key1 equals key, value1 wins because it
     * is put last.
     */
    fun buildDoubleUpdateParams(userId: String, key: String, value: String, key1: String, value1: String): HashMap<String, Any>{
        val params: HashMap<String, Any> = HashMap()
        params["id"] = studentId
        params["memberId"] = userId
        params[key] = value
        params[key1] = value1
        params["roleId"] = UserInfoInstance.instance.userInfo.roleId
        params["updaterName"] = UserInfoInstance.instance.userInfo?.member?.teacherName ?:""
        return HashMap<String, Any>(2).apply {
            put("params", ParamsEncryptor.encryptParams(params).trim().replace("\n",""))
        }
    }

    /**
     * Opens the gallery, with the camera allowed, for exactly one image, cropped and compressed.
     * Only the compressed path is uploaded, so a result without compressPath does nothing, and
     * cancelling does nothing.
     */
    fun pickImage(activity: Activity?){
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .imageEngine(ImageLoader.getInstance())
                .enableCrop(true)
                .isCompress(true)
                .isCamera(true)
                .minimumCompressSize(100)
                .compressQuality(50)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        if (result != null) {
                            if (result.size > 0) {
                                val localMedia = result[0]
                                localMedia?.run {
                                    compressPath?.let {
                                        uploadAvatar(it)
                                    }
                                }
                            }
                        }
                    }

                    override fun onCancel() {

                    }
                })
    }

    /**
     * Posts the image as a multipart form with the session token, member id, client type, app
     * version and device code. The tag lets OkGo cancel requests by this presenter. The returned
     * url is then saved as the student's "image" field.
     */
    fun uploadAvatar(path: String){
        val params = HttpParams()
        params.put("token", UserInfoInstance.instance.userInfo.token?:"")
        params.put("memberId", UserInfoInstance.instance.userInfo.memberId?:"")
        params.put("client", "android")
        params.put("version", DeviceUtils.versionName)
        params.put("deviceCode", DeviceUtils.deviceUuid)
        params.put("abc", "F5?57?<K?G7?:F?I9?66?79?8G?5I?:<?G<?H7?:J?9>?8>?>9?G6?K6?<=")
        OkGo.post<String>(UrlConfig.getRequestUrl("api-base/uploadfile/upload"))
                .tag(this)
                .params(params)
                .params("file", File(path))
                .isMultipart(true)
                .execute(object : StringCallback(){
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        // A null body becomes the text "null"; if the body is missing or is not
                        // JSON with a msg, the parse throws, is caught, and the default failure
                        // text is shown.
                        val errMsg = response?.body().toString()
                        var msg = "上传失败"
                        try {
                            msg = JSON.parseObject(errMsg).getString("msg")
                        }catch (e: java.lang.Exception){
                            e.printStackTrace()
                        }
                        view?.showUploadFailure(msg)
                    }

                    override fun onSuccess(t: Response<String>?) {
                        // The reply's "data" field is itself JSON text holding "url". If any step
                        // of the parse throws, the exception is only printed and the view is told
                        // nothing.
                        val result = t?.body().toString()
                        try {
                            val json = JSON.parseObject(result).getString("data")
                            val obj = JSON.parseObject(json)
                            val url = obj.getString("url")
                            // Uploading only stores the file; this second request links the new
                            // url to the profile.
                            updateStudentInfo(buildSingleUpdateParams(memberId, "image", url))
                            view?.showError(url)
                        }catch (e: java.lang.Exception){
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * The sex picker (group 3) uses the current text as it stands. The year pickers fall back to
     * the current calendar year when the text is blank, so an empty field opens on this year if
     * the list has it, else on index 0.
     */
    fun showLoopViewOptionPicker(groupId: Int, textView: TextView, title: String, list: List<String>) {
        val curYearOrSex: String = if(groupId == 3){
            textView.text.toString()
        }else{
            if(StringUtils.isBlank(textView.text.toString())){
                "${Calendar.getInstance().get(Calendar.YEAR)}"
            }else {
                textView.text.toString()
            }
        }
        val nineDialog: BaseNiceDialog = NiceDialog.init().setLayoutId(R.layout.custom_loop_view)
                .setConvertListener(object : ViewConvertListener() {
                    // Starts at the matched index, so pressing OK without scrolling saves the
                    // value that is already shown.
                    var selectIndex = indexOfOption(list, curYearOrSex)
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        val tvTitle = holder.convertView.findViewById<TextView>(R.id.dialog_title)
                        val loopView: LoopView = holder.convertView.findViewById(R.id.loopView)
                        tvTitle.text = title
                        // Stops the wheel wrapping from the last item back to the first.
                        loopView.setNotLoop()
                        loopView.setTextSize(16.0F)
                        loopView.setItemsVisibleCount(9)
                        loopView.setLineSpacingMultiplier(1.0f)
                        loopView.setOuterTextColor(ContextCompat.getColor(context, R.color.colorText9))
                        loopView.setCenterTextColor(ContextCompat.getColor(context, R.color.colorText4))
                        loopView.setItems(list)
                        // Initial and current position both use the same match so the wheel opens
                        // on it.
                        loopView.setInitPosition(indexOfOption(list, curYearOrSex))
                        loopView.setCurrentPosition(indexOfOption(list, curYearOrSex))
                        loopView.setListener(object : OnItemSelectedListener{
                            override fun onItemSelected(index: Int) {
                                selectIndex = index
                            }
                        })
                        holder.setOnClickListener(R.id.dialog_btn_cancel) { dialog.dismiss() }
                        holder.setOnClickListener(R.id.dialog_btn_ok){
                            // The text is set before the request, so the screen shows the choice
                            // even if the save fails.
                            textView.text = list[selectIndex]
                            // Ids 2 to 5 each map to one field; any other id only updates the text
                            // and closes the dialog. Only id 2 also shows the chosen value as a
                            // message.
                            when(groupId){
                                //毕业年份
                                2 -> {
                                    view?.showMessage(list[selectIndex])
                                    updateStudentInfo(buildSingleUpdateParams(memberId, "graduationYear", list[selectIndex]))
                                }
                                //性别
                                3 -> {
                                    updateStudentInfo(buildSingleUpdateParams(memberId, "sex", list[selectIndex]))
                                }
                                //入学年份
                                4 -> {
                                    updateStudentInfo(buildSingleUpdateParams(memberId, "enrollmentYear", list[selectIndex]))
                                }
                                //工作年限
                                5 -> {
                                    updateStudentInfo(buildSingleUpdateParams(memberId, "workYear", list[selectIndex]))
                                }
                            }
                            dialog.dismiss()
                        }
                    }

                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .setOutCancel(true)
                .setAnimStyle(R.style.CustomDialog)
        nineDialog.show(activity?.supportFragmentManager)
    }

    /**
     * There is no OK button here: tapping a radio option applies it and closes the dialog (see
     * fillRadioOptions).
     */
    fun showCheckBoxOptionPicker(groupId: Int, title: String,
                                 options: Array<String>?,
                                 textView: TextView) {
        val nineDialog: BaseNiceDialog = NiceDialog.init().setLayoutId(R.layout.custom_loop_mis_radio)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        val tvTitle = holder.convertView.findViewById<TextView>(R.id.dialog_title)
                        val rgGroup = holder.convertView.findViewById<RadioGroup>(R.id.rdo_group)
                        tvTitle.text = title
                        if (options != null) {
                            fillRadioOptions(groupId, rgGroup, options, dialog, textView)
                        }
                        holder.setOnClickListener(R.id.dialog_btn_cancel) { dialog.dismiss() }
                    }
                })
                .setDimAmount(.3f)
                .setGravity(Gravity.BOTTOM)
                .setOutCancel(true)
                .setAnimStyle(R.style.CustomDialog)
        // Half the screen height converted from px to dp; for example an 1920 px screen gives 960
        // px before conversion.
        val maxHeight = DisplayUtils.px2dp((DisplayUtils.getScreenHeight(context) / 2).toFloat())
        // Only lists longer than six options get the height cap. Options must not be null here,
        // since !! throws on a null size.
        if (options?.size!! > 6) {
            nineDialog.setHeight(maxHeight)
        }
        nineDialog.show(activity?.supportFragmentManager)
    }

    fun setActivity(activity: FragmentActivity?) {
        this.activity = activity
    }

    /**
     * Rebuilds the group with one button per option, checking the one whose text equals the
     * current TextView text. Types 1 and 2 send "1" for the first option and "0" for any other, so
     * tapping the second of two skillsTest options sends "0". The other listed types send the
     * option text, and unlisted types only update the text.
     */
    private fun fillRadioOptions(type: Int, rgGroup: RadioGroup, options: Array<String>,
                         dialog: BaseNiceDialog, targetTextView: TextView) {
        rgGroup.removeAllViews()
        for (i in options.indices) {
            // With a null root, attachToRoot is ignored and the button itself is returned, so its
            // layout params are set explicitly on the next line.
            val radioButton = LayoutInflater.from(context).inflate(R.layout.radio_button, null, true) as RadioButton
            radioButton.layoutParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
            radioButton.isChecked = targetTextView.text.toString() == options[i]
            radioButton.text = options[i]
            radioButton.isEnabled = true
            // Tag and id are both the option index; the click handler reads the tag back to pick
            // the option text.
            radioButton.tag = i
            radioButton.id = i
            radioButton.setOnClickListener { v: View ->
                val index = v.tag as Int
                targetTextView.text = options[index]
                when (type) {
                    2 -> updateStudentInfo(buildSingleUpdateParams(memberId, "skillsTest", if(index == 0) "1" else "0"))
                    1 -> updateStudentInfo(buildSingleUpdateParams(memberId, "isMechanismDuty", if(index == 0) "1" else "0"))
                    3 -> updateStudentInfo(buildSingleUpdateParams(memberId, "isFirst", options[index]))
                    4 -> updateStudentInfo(buildSingleUpdateParams(memberId, "isCurrentGraduation", options[index]))
                    5 -> updateStudentInfo(buildSingleUpdateParams(memberId, "education", options[index]))
                    6 -> updateStudentInfo(buildSingleUpdateParams(memberId, "company", options[index]))
                    7 -> updateStudentInfo(buildSingleUpdateParams(memberId, "identity", options[index]))
                    9 -> updateStudentInfo(buildSingleUpdateParams(memberId, "examCityStatus", options[index]))
                    11 -> updateStudentInfo(buildSingleUpdateParams(memberId, "hospitalLevel", options[index]))
                    12 -> updateStudentInfo(buildSingleUpdateParams(memberId, "professional", options[index]))
                    13 -> updateStudentInfo(buildSingleUpdateParams(memberId, "itemName", options[index]))
                }
                dialog.dismiss()
            }
            rgGroup.addView(radioButton)
        }
    }

    /**
     * Linear search for the first exact match. A null, missing or unlisted value gives 0, so the
     * first item is preselected; the list must not be empty, because the OK button then reads
     * index 0.
     */
    private fun indexOfOption(options: List<String>, yearOrSex: String?): Int {
        val size = options.size
        for (i in 0 until size) {
            if (yearOrSex == options[i]) {
                return i
            }
        }
        return 0
    }

    /**
     * Year and month only, from January 1 eighty years ago up to now. On confirm the date is
     * formatted as "yyyy-MM", the age is computed from that text, and the same text is saved as
     * birthDate.
     */
    fun showBirthdayPicker(tv_birthday: TextView, tv_age: TextView){
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so 0 is January.
        startDate.set(selectedDate[Calendar.YEAR] - 80, 0, 1)
        val pvTime = TimePickerView.TimePickerBuilder(activity) { date, v ->
            tv_birthday.text = DateUtils.formatDate(date, "yyyy-MM")
            tv_age.text = DateUtils.getAge(tv_birthday.text.toString())
            updateStudentInfo(buildSingleUpdateParams(memberId, "birthDate", tv_birthday.text.toString()))
        }
                .setTitleText("出生年月")
                .setTitleColor(ContextCompat.getColor(context, R.color.colorText4))
                .setSubmitColor(ContextCompat.getColor(context, R.color.button_bg_blue2))
                .setDividerColor(ContextCompat.getColor(context, R.color.colorAccent2))
                .setLineSpacing(2f)
                .setOutSideCancelable(false)
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setCenterLabel(false)
                .setRangeDate(startDate, selectedDate)
                .build()
        // An existing birthday preselects that month; otherwise the picker opens on the current
        // date.
        if(StringUtils.isNotBlank(tv_birthday.text.toString())){
            selectedDate.time = DateUtils.parseYearMonth(tv_birthday.text.toString())
        }
        pvTime?.setDate(selectedDate)
        pvTime?.show()
    }

    /**
     * Opens prefilled with the current text. Tablets get a 300 dp wide dialog; phones get 80 % of
     * the screen width, for example 864 px on a 1080 px screen.
     */
    fun showTextInputDialog(title: String, hint: String, textView: TextView){

        InputDialogBuilder(activity)
                .setTitle(title)
                .setInputHint(hint)
                .setInputText(textView.text.toString())
                .setConfirmText(activity?.getString(R.string.common_sure))
                .setCancelText(activity?.getString(R.string.common_cancel))
                .setWidth(if (AppUtils.isTablet(context)) DisplayUtils.dp2px(300f) else (DisplayUtils.getScreenWidth(context) * 0.8).toInt())
                .setListener(object : InputListener {
                    override fun onConfirm(dialog: BaseDialog?, content: String) {
                        textView.text = content
                        // The title string decides the field: only these four exact titles are
                        // saved, and any other title only changes the displayed text.
                        when(title){
                            "原因" -> updateStudentInfo(buildSingleUpdateParams(memberId, "comment", content))
                            "姓名" -> updateStudentInfo(buildSingleUpdateParams(memberId, "realName", content))
                            "收货详细地址" -> updateStudentInfo(buildSingleUpdateParams(memberId, "address", content))
                            "上次成绩" ->  updateStudentInfo(buildSingleUpdateParams(memberId, "lastScore", content))
                        }
                    }
                })
                .show()
    }
}

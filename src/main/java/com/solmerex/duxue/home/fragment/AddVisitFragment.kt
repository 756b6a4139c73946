/*
 * Collects one follow-up visit record for the user and class passed in through the arguments, and
 * submits it through the presenter. Checkbox listeners and row clicks keep visitResult and
 * learningStatus in step with the screen. Each of the three text fields updates a live length
 * counter, and a date picker fills in the next visit time. Commit checks that a time is set when
 * calendar sync is on, then asks for confirmation. On confirm it may add a calendar event before
 * building and submitting the parameters. On success, showRefreshDone resets the form and casts
 * the host to AddVisitActivity to switch tabs, so this fragment needs that activity as its host.
 */
package com.solmerex.duxue.home.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Checkable

import androidx.core.content.ContextCompat

import app.ui.CalendarUtils
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.home.presenter.VisitRecordPresenter
import app.home.view.VisitRecordView
import app.dialog.ConfirmDialogBuilder
import app.dialog.ConfirmListener
import app.dialog.TimePickerView
import app.util.AppUtils
import app.util.DateUtils
import app.util.DisplayUtils
import app.util.StringUtils

import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.solmerex.duxue.R
import com.solmerex.duxue.home.activity.AddVisitActivity
import com.solmerex.duxue.views.BaseDialog

import kotlinx.android.synthetic.main.fragment_add_visit.*

import java.util.Calendar

/**
 * 新增回访记录
 */
class AddVisitFragment : BaseMvpFragment<VisitRecordPresenter>(), VisitRecordView {

    /**
     * Factory that puts the four strings into the arguments bundle, which initView reads back
     * later.
     */
    companion object {
        fun newInstance(
            userId: String,
            classId: String,
            userName: String,
            userMobile: String
        ): AddVisitFragment {
            val fragment = AddVisitFragment()
            val args = Bundle()
            // These keys must match the ones read in initView, or those fields fall back to empty
            // strings.
            args.putString("user_id", userId)
            args.putString("class_id", classId)
            args.putString("user_name", userName)
            args.putString("user_mobile", userMobile)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Filled from the arguments in initView; a missing argument becomes an empty string, never
     * null.
     */
    private var userId: String = ""
    private var classId: String = ""
    private var userName: String = ""
    private var userMobile: String = ""
    /**
     * Holds 1 while cbSuccess is checked and 0 while cbFail is checked; it starts at 1 to match
     * the reset in showRefreshDone.
     */
    private var visitResult: Int = 1
    /**
     * Holds "1", "2" or "3", depending on which learning-status row was last tapped.
     */
    private var learningStatus: String = "1"
    /**
     * These three fields are copied from ed1, ed2 and ed3 only at confirm time, just before they
     * go into the save parameters.
     */
    private var studyStatus: String = ""
    private var requirement: String = ""
    private var feedback: String = ""

    /**
     * 获取布局id
     */
    override fun getLayoutId() = R.layout.fragment_add_visit

    /**
     * 初始化界面
     */
    override fun initView() {
        // 获取参数
        userId = arguments?.getString("user_id") ?: ""
        // The elvis fallback keeps the non-null String fields valid when the fragment was created
        // without newInstance.
        classId = arguments?.getString("class_id") ?: ""
        userName = arguments?.getString("user_name") ?: ""
        userMobile = arguments?.getString("user_mobile") ?: ""
        // 文本监听
        bindTextWatchers()
        // 状态监听
        bindStatusListeners()
    }

    /**
     * 初始化数据
     */
    override fun initData() {}

    /**
     * 懒加载数据
     */
    override fun lazyLoad() {}

    /**
     * 创建 Presenter
     */
    override fun createPresenter() = VisitRecordPresenter(context, this)

    /**
     * 回访记录保存成功
     */
    override fun showRefreshDone() {
        // Puts the form back to its default state so another record can be entered; the values
        // here match the field defaults.
        showToast("添加成功")
        // Setting cbSuccess fires its own listener when the state changes, and that listener also
        // unchecks cbFail and sets visitResult.
        cbSuccess.isChecked = true
        cbFail.isChecked = false
        visitResult = 1
        learningStatus = "1"
        cbLearningStatus.isChecked = true
        cbLearningStatus1.isChecked = false
        cbLearningStatus2.isChecked = false
        tvNextVisitTime.text = ""
        cbSynchronization.isChecked = false
        // Replacing the text fires afterTextChanged, so each counter also drops back to 0.
        ed1.text = Editable.Factory.getInstance().newEditable("")
        ed2.text = Editable.Factory.getInstance().newEditable("")
        ed3.text = Editable.Factory.getInstance().newEditable("")
        (activity as AddVisitActivity).selectRecordTab(1)
    }

    /**
     * 文本监听
     */
    private fun bindTextWatchers() {
        // Each watcher shows the current character count of its field; typing "abc" into ed1 sets
        // tvNum to 3.
        ed1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                tvNum.text = "${s.length}"
            }
        })
        ed2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                tvNum1.text = "${s.length}"
            }
        })
        ed3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                tvNum2.text = "${s.length}"
            }
        })
        // 下次回访时间
        rlVisitTime.setOnClickListener {
            // 600ms 内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            // Ignores a click that comes within 600 ms of the last accepted click on the same
            // view, unless the view is Checkable. If the last click was at t=1000, a click at 1500
            // is dropped (500 ≤ 600), while one at 1700 goes through.
            if (currentTimeMillis - getLastClickTime(it) <= 600L && it !is Checkable) {
                return@setOnClickListener
            }
            // The time is recorded only for accepted clicks, so dropped clicks never stretch the
            // window.
            setLastClickTime(it, currentTimeMillis)
            showVisitTimePicker()
        }
    }

    @SuppressLint("CheckResult")
    private fun bindStatusListeners() {
        // 选择成功
        cbSuccess.setOnCheckedChangeListener { _, b ->
            visitResult = if (b) 1 else 0
            // Keeps the two boxes mutually exclusive. The nested change fires cbFail's listener,
            // which tries to set cbSuccess to the value it already has. CompoundButton reports
            // only real changes, so the calls stop there.
            cbFail.isChecked = !b
        }
        // 选择失败
        cbFail.setOnCheckedChangeListener { _, b ->
            visitResult = if (b) 0 else 1
            // Mirror of the cbSuccess listener; checking cbFail gives visitResult 0 and unchecks
            // cbSuccess.
            cbSuccess.isChecked = !b
        }
        // 学情状态
        llLearningStatus.setOnClickListener {
            // 600ms 内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(it) <= 600L && it !is Checkable) {
                return@setOnClickListener
            }
            setLastClickTime(it, currentTimeMillis)
            // The three rows act as a radio group. Each row sets its code and checks only its own
            // box.
            learningStatus = "1"
            cbLearningStatus.isChecked = true
            cbLearningStatus1.isChecked = false
            cbLearningStatus2.isChecked = false
        }
        llLearningStatus1.setOnClickListener {
            // 600ms 内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(it) <= 600L && it !is Checkable) {
                return@setOnClickListener
            }
            setLastClickTime(it, currentTimeMillis)
            learningStatus = "2"
            cbLearningStatus.isChecked = false
            cbLearningStatus1.isChecked = true
            cbLearningStatus2.isChecked = false
        }
        llLearningStatus2.setOnClickListener {
            // 600ms 内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(it) <= 600L && it !is Checkable) {
                return@setOnClickListener
            }
            setLastClickTime(it, currentTimeMillis)
            learningStatus = "3"
            cbLearningStatus.isChecked = false
            cbLearningStatus1.isChecked = false
            cbLearningStatus2.isChecked = true
        }
        // 同步日历
        llSynchronization.setOnClickListener {
            // 600ms 内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(it) <= 600L && it !is Checkable) {
                return@setOnClickListener
            }
            setLastClickTime(it, currentTimeMillis)
            // The box is read before any change, so one tap either requests permission and turns
            // sync on, or turns it off.
            val checked = cbSynchronization.isChecked
            if (!checked) {
                // requestEach emits one Permission per requested permission, so the subscriber
                // runs twice. Each result sets the box, so it ends up showing whichever result
                // arrives last, and any denial shows the toast.
                RxPermissions(activity!!).requestEach(
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR
                ).subscribe { permission: Permission ->
                    if (permission.granted) {
                        cbSynchronization.isChecked = true
                    } else {
                        showToast("请在设置里打开示例应用的访问日历权限")
                        cbSynchronization.isChecked = false
                    }
                }
            } else {
                // Unchecking only turns off syncing for this record; no permission is withdrawn.
                cbSynchronization.isChecked = false
            }
        }
        btn_commit.setOnClickListener {
            // 600ms 内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(it) <= 600L && it !is Checkable) {
                return@setOnClickListener
            }
            setLastClickTime(it, currentTimeMillis)
            // A reminder needs a time, so submitting with sync on and no time chosen stops before
            // the dialog appears.
            if (cbSynchronization.isChecked && StringUtils.isBlank(tvNextVisitTime.text.toString())) {
                showToast("请选择下次回访提醒时间")
                return@setOnClickListener
            }
            // The dialog is 300 dp wide on tablets and 80 % of the screen width elsewhere; for
            // example, a 1080 px screen gives 864 px.
            ConfirmDialogBuilder(activity)
                .setTitle("提交后不可修改哦")
                .setMessage("是否确认提交？")
                .setConfirmText("提交")
                .setCancelText("取消")
                .setWidth(if (AppUtils.isTablet(context)) DisplayUtils.dp2px(300f) else (DisplayUtils.getScreenWidth(context) * 0.8).toInt())
                .setListener(object : ConfirmListener {
                    override fun onConfirm(dialog: BaseDialog) {
                        // The state is checked again at confirm time. The calendar event is
                        // written before the record is submitted, whatever the submit result.
                        if (cbSynchronization.isChecked && StringUtils.isNotBlank(tvNextVisitTime.text.toString())) {
                            addCalendarReminder()
                        }
                        studyStatus = ed1.text.toString()
                        requirement = ed2.text.toString()
                        feedback = ed3.text.toString()
                        // With sync off and no time picked, the next-visit argument is an empty
                        // string.
                        presenter.submitVisitRecord(
                            presenter.buildSaveParams(
                                userId,
                                classId,
                                userName,
                                visitResult,
                                studyStatus,
                                requirement,
                                feedback,
                                learningStatus,
                                tvNextVisitTime.text.toString()
                            )
                        )
                    }

                    override fun onCancel(dialog: BaseDialog) {}
                })
                .show()
        }
    }

    /**
     * Opens a picker limited to the range from now to the same date one year on, and writes the
     * chosen time back to tvNextVisitTime.
     */
    private fun showVisitTimePicker() {
        // 时间选择器
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Only year, month and day are changed, so the end bound keeps the current time of day.
        endDate.set(startDate.get(Calendar.YEAR) + 1, startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE))
        val pvTime = TimePickerView.TimePickerBuilder(
            context,
            TimePickerView.OnTimeSelectListener { date, _ ->
                ivVisitTime.visibility = View.GONE
                // Uses the same pattern that showVisitTimePicker and addCalendarReminder later
                // parse, so the text can be read back without loss.
                tvNextVisitTime.text = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm")
            })
            .setTitleText("下次回访时间")
            .setTitleColor(ContextCompat.getColor(context, R.color.textNormal))
            .setSubmitColor(ContextCompat.getColor(context, R.color.mainThemeColor))
            .setDividerColor(ContextCompat.getColor(context, R.color.textDark))
            .setLineSpacing(2f)
            .setOutSideCancelable(false)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setCenterLabel(false)
            .setRangeDate(startDate, endDate)
            .build()
        // The picker opens on the time chosen before, or on now if none has been chosen.
        if (StringUtils.isNotBlank(tvNextVisitTime.text.toString())) {
            startDate.time = DateUtils.parseDateWithFormat(tvNextVisitTime.text.toString(), "yyyy-MM-dd HH:mm")
        }
        pvTime?.setDate(startDate)
        pvTime?.show()
    }

    /**
     * 添加到日历
     */
    private fun addCalendarReminder() {
        // The event is added only on API 23 or later; on older versions this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val title = "督学回访提醒"
            // The event description combines the user's name and mobile number, and the start time
            // comes from parsing the displayed text with the picker's pattern.
            CalendarUtils.addEvent(
                context,
                title,
                "$userName $userMobile",
                DateUtils.parseTimeMillis(tvNextVisitTime.text.toString(), "yyyy-MM-dd HH:mm"),
                10
            )
        }
    }

    /**
     * 界面销毁
     */
    override fun onDestroyView() {
        // Adds nothing to the base class behaviour.
        super.onDestroyView()
    }

}

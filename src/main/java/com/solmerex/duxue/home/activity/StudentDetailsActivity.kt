/*
 * Shows one student's details and acts as the view for StudentDetailsPresenter. initData reads
 * userId, classId and a show-new flag from the intent, then wires a debounced listener to each
 * clickable view. initViews asks the presenter to load the details, and the presenter calls back
 * into showStudentDetails, showStudent or showStudentMessage. bindDetails stores the bean and
 * fills the layout, and sets the public userId, classId, mobile, realName and studentDetails
 * fields that the listener classes read at tap time. Returning from the info page, and confirming
 * a remark edit, route further updates through the presenter.
 */
package com.solmerex.duxue.home.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialog.InputDialogBuilder
import app.dialog.InputListener
import app.home.presenter.StudentDetailsPresenter
import app.home.view.StudentDetailsView
import app.network.util.GsonUtils
import app.util.AppUtils
import app.util.DateUtils
import app.util.DisplayUtils
import app.util.ImageLoader
import app.util.StringUtils
import app.storage.prefs.SpUtils
import com.jalvonor.common_lib.base.activity.BaseMvpActivity
import com.jalvonor.common_lib.widget.SmallBoldTextView
import com.solmerex.duxue.R
import com.solmerex.duxue.event.PostHomeListEvent
import com.solmerex.duxue.main.bean.FormListBean
import com.solmerex.duxue.home.bean.StudentDetailsBean
import com.solmerex.duxue.utils.CallHelper
import com.solmerex.duxue.views.BaseDialog
import com.solmerex.duxue.views.CircleImageView
import org.greenrobot.eventbus.EventBus

class StudentDetailsActivity : BaseMvpActivity<StudentDetailsPresenter>(), StudentDetailsView {

    /**
     * Set from the is_show_new extra; a value of 1 makes initViews also report the student as
     * seen.
     */
    private var showNewFlag = 0
    /**
     * Public so the listeners can read courseSchedule, tikuSchedule and description; null until
     * the first load, and null again if bindDetails receives null.
     */
    var studentDetails : StudentDetailsBean ?= null
    private var formListInfo : FormListBean ?= null
    /**
     * These start empty and are filled by initData (userId, classId) and bindDetails (mobile,
     * realName), so listeners fired before loading see the initial values.
     */
    var userId = ""
    var classId = ""
    var mobile = ""
    var realName = ""

    /** 供点击监听类使用的页面上下文 */
    val hostContext: Context
        get() = activityContext

    override fun initData() {
        setStatusBar()
        // A missing extra gives the string "null" here, because toString() on a null String?
        // returns that text, not an empty string.
        userId = intent?.extras?.getString("user_id").toString()
        classId = intent?.extras?.getString("class_id").toString()
        // Bundle.getInt yields 0 for an absent key, and the elvis covers absent extras, so the
        // flag is 0 unless the caller sent it.
        showNewFlag = intent?.extras?.getInt("is_show_new") ?: 0

        loadFormInfo()
        bindClickListeners()
    }

    /**
     * Both requests use the same params built from userId and classId, so initData must already
     * have set them.
     */
    override fun initViews() {
        presenter.loadStudentDetails(presenter.buildClassMemberParams(userId, classId), true)
        if (showNewFlag == 1) {
            presenter.updateMemberClassIsShowNew(presenter.buildClassMemberParams(userId, classId))
        }
    }

    /**
     * Posts PostHomeListEvent with this userId whenever loading ends, in addition to the post in
     * showStudentDetails.
     */
    override fun hideLoading(){
        EventBus.getDefault().post(PostHomeListEvent(userId))
    }

    /**
     * Binds first, then posts the event, so the fields are set before anything reacting to the
     * event runs.
     */
    override fun showStudentDetails(data: StudentDetailsBean) {
        bindDetails(data)
        EventBus.getDefault().post(PostHomeListEvent(userId))
    }


    /**
     * Parses the form info cached under sp_base_form_info into formListInfo; nothing else in this
     * class reads it.
     */
    private fun loadFormInfo() {
        var baseFormInfo = SpUtils.get("sp_base_form_info", "")
        formListInfo = GsonUtils.fromJson(baseFormInfo, FormListBean::class.java)
    }

    /**
     * Every message is toasted; only code "500", compared through StringUtils.equalsIgnoreSpace,
     * also closes the page, 700 ms later rather than at once.
     */
    override fun showStudentMessage(msg: String, code: String) {
        showToast(msg)
        if (StringUtils.equalsIgnoreSpace("500", code)) {
            viewHelper.postDelayed({finish()}, 700)
        }
    }

    /**
     * Each view gets its own listener instance with a 600 ms interval keyed on that view, so a tap
     * on one entry does not block a tap on another.
     */
    private fun bindClickListeners() {
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener(BackClickListener(ivBack, 600, this))

        val tvPhoneEt = findViewById<TextView>(R.id.tvPhone)
        // Returning true consumes the long press, so no click follows it; the number is copied
        // from the TextView as displayed.
        tvPhoneEt.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val tvPhone = findViewById<TextView>(R.id.tvPhone)
                AppUtils.copyToClipboard(tvPhone.text.toString(), activityContext)
                showToast("学员手机号复制成功")
                return true
            }
        })

        val btnLocalCall = findViewById<TextView>(R.id.btnLocalCall)
        btnLocalCall.setOnClickListener(LocalCallClickListener(btnLocalCall, 600, this))

        val btnFictitiousCall = findViewById<TextView>(R.id.btnFictitiousCall)
        btnFictitiousCall.setOnClickListener(FictitiousCallClickListener(btnFictitiousCall, 600, this))

        val rlRemark = findViewById<RelativeLayout>(R.id.rlRemarks)
        rlRemark.setOnClickListener(RemarksClickListener(rlRemark, 600, this))

        val infoRl = findViewById<RelativeLayout>(R.id.infoRl)
        infoRl.setOnClickListener(InfoClickListener(infoRl, 600, this))

        val courseRl = findViewById<RelativeLayout>(R.id.rlCourseData)
        courseRl.setOnClickListener(CourseDataClickListener(courseRl, 600, this))

        val examRecordRl = findViewById<RelativeLayout>(R.id.rlExamRecordData)
        examRecordRl.setOnClickListener(ExamRecordClickListener(examRecordRl, 600, this))

        val visitRecordRl = findViewById<RelativeLayout>(R.id.rlVisitRecord)
        visitRecordRl.setOnClickListener(VisitRecordClickListener(visitRecordRl, 600, this))

        val callRecordRl = findViewById<RelativeLayout>(R.id.rlCallOutRecord)
        callRecordRl.setOnClickListener(CallRecordClickListener(callRecordRl, 600, this))

        val portraitRl = findViewById<RelativeLayout>(R.id.rlUserProfile)
        portraitRl.setOnClickListener(UserProfileClickListener(portraitRl, 600, this))
    }


    override fun getLayoutId(): Int =
            R.layout.activity_student_details

    /**
     * The presenter gets this activity both as its context and as its StudentDetailsView callback
     * target.
     */
    override fun createPresenter(): StudentDetailsPresenter {
        return StudentDetailsPresenter(activityContext, this)
    }

    /**
     * 描述：填充布局内容
     */

    private fun bindDetails(studentDetails: StudentDetailsBean ?) {
        // Assigned before the null check, so a null bean clears the stored details even though the
        // screen keeps its old text.
        this.studentDetails = studentDetails
        if (studentDetails == null) {
            return
        }

        //动态判断是否托管
        var isTrusteeship = if (studentDetails.memberCampusId != 1 && studentDetails.teacherCampusId == 1) View.VISIBLE else View.GONE
        val tvIsTrusteeship = findViewById<TextView>(R.id.isTrusteeship)
        tvIsTrusteeship.visibility = isTrusteeship

        // These derived values are what the call, record and portrait listeners send, so a blank
        // name reaches them as the placeholder text.
        mobile = studentDetails.mobile ?: ""
        realName = if (StringUtils.isBlank(studentDetails.realName)) "姓名未填写" else studentDetails.realName

        ImageLoader.loadImage(studentDetails.avatar, findViewById<CircleImageView>(R.id.iv_head),
            R.mipmap.ic_defult_avatar
        )

        // 渲染昵称
        var tvName = findViewById<SmallBoldTextView>(R.id.tvName)
        tvName.text = realName

        // 渲染手机号信息
        var tvPhone = findViewById<TextView>(R.id.tvPhone)
        tvPhone.text = mobile

        //动态显示性别标识、年龄信息
        val llAge = findViewById<LinearLayout>(R.id.llAge)
        // Always made visible here, even if age data is missing; the text comes from
        // DateUtils.getAge plus the age suffix.
        llAge.visibility = View.VISIBLE
        val tvAge = findViewById<TextView>(R.id.tvAge)
        tvAge.text = DateUtils.getAge(studentDetails.birthDate) + "岁"

        // A null sex falls to the else branch, which hides the sex icon and uses the neutral age
        // style; a known sex shows it again after a refresh.
        findViewById<ImageView>(R.id.ivSex).visibility = View.VISIBLE
        when (studentDetails.sex ?: "") {
            "女" -> {
                findViewById<ImageView>(R.id.ivSex).setImageResource(R.mipmap.ic_icon_girl)
                findViewById<LinearLayout>(R.id.llAge)
                    .setBackgroundResource(R.drawable.shape_student_age_blue_bg)
                findViewById<TextView>(R.id.tvAge).setTextColor(ContextCompat.getColor(activityContext, R.color.color_age_blue))
            }
            "男" -> {
                findViewById<ImageView>(R.id.ivSex).setImageResource(R.mipmap.ic_icon_boy)
                findViewById<LinearLayout>(R.id.llAge)
                    .setBackgroundResource(R.drawable.shape_student_age_bg)
                findViewById<TextView>(R.id.tvAge).setTextColor(ContextCompat.getColor(activityContext, R.color.color_age_red))
            }
            else -> {
                findViewById<ImageView>(R.id.ivSex).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llAge)
                    .setBackgroundResource(R.drawable.shape_student_age_other_bg)
                findViewById<TextView>(R.id.tvAge).setTextColor(ContextCompat.getColor(activityContext, R.color.color_age_other))
            }
        }

        //学员备注
        if (StringUtils.isNotBlank(studentDetails.description)) {
            val tvRemark = findViewById<TextView>(R.id.tvRemarks)
            tvRemark.text = AppUtils.fromHtml("<font color=\"#666666\">学员备注：</font>" + studentDetails.description)
        }

        //信息完整度
        if (studentDetails.completeRate * 100 > 100) {
            val tvCompleteRate = findViewById<TextView>(R.id.tvCompleteRate)
            tvCompleteRate.text = "完整度100%"
        }else {
            val tvCompleteRate = findViewById<TextView>(R.id.tvCompleteRate)
            tvCompleteRate.text = "完整度" + (studentDetails.completeRate * 100).toInt() + "%"
        }

        //是否考技能
        if (studentDetails.skillsTest == "0") {
            val skillsTestTv = findViewById<TextView>(R.id.skillsTestTv)
            skillsTestTv.text = "不考技能"
        } else if (studentDetails.skillsTest == "1") {
            val skillsTestTv = findViewById<TextView>(R.id.skillsTestTv)
            skillsTestTv.text = "考技能"
        }

        //考试城市地区类型
        val examCityStatusTv = findViewById<TextView>(R.id.examCityStatusTv)
        // Each field below shows the same placeholder when blank, so the row never stays empty
        // after a bind.
        examCityStatusTv.text = if (StringUtils.isBlank(studentDetails.regionTypeName)) "暂无信息" else studentDetails.regionTypeName

        //考试城市
        val examCityTv = findViewById<TextView>(R.id.examCityTv)
        // The city is also replaced by the placeholder when it contains the substring "unde".
        examCityTv.text = if (StringUtils.isNotBlank(studentDetails.examCity) && !studentDetails.examCity.contains("unde")) studentDetails.examCity else "暂无信息"

        //学历
        val educationTv = findViewById<TextView>(R.id.educationTv)
        educationTv.text = if (StringUtils.isBlank(studentDetails.education)) "暂无信息" else studentDetails.education

        //职业
        val departmentTv = findViewById<TextView>(R.id.departmentTv)
        departmentTv.text = if (StringUtils.isBlank(studentDetails.department)) "暂无信息" else studentDetails.department

        //职位
        val gradeTv = findViewById<TextView>(R.id.gradeTv)
        gradeTv.text = if (StringUtils.isBlank(studentDetails.gradeString)) "暂无信息" else studentDetails.gradeString

        //专业
        val majorTv = findViewById<TextView>(R.id.majorTv)
        majorTv.text = if (StringUtils.isBlank(studentDetails.major)) "暂无信息" else studentDetails.major

        //毕业时间年份
        val graduationYearTv = findViewById<TextView>(R.id.graduationYearTv)
        graduationYearTv.text = if (StringUtils.isBlank(studentDetails.graduationYear)) "暂无信息" else studentDetails.graduationYear

        //工作单位
        val workUnitTv = findViewById<TextView>(R.id.workUnitTv)
        workUnitTv.text = if (StringUtils.isBlank(studentDetails.workUnit)) "暂无信息" else studentDetails.workUnit

        //课程完课率
        val courseSchedule = studentDetails.courseSchedule
        // Without courseSchedule, the course name and completion rows keep their previous text.
        if (courseSchedule != null) {
            val tvCourseName = findViewById<TextView>(R.id.tvCourseName)
            tvCourseName.text = courseSchedule.courseName ?: ""
            // Uses the same cap-and-truncate rule as completeRate, so 1.2 shows as 100%.
            if (courseSchedule.schedule * 100 > 100) {
                val tvCourseCount = findViewById<TextView>(R.id.tvCourseCount)
                tvCourseCount.text = "完课率：100%"
            }else {
                val tvCourseCount = findViewById<TextView>(R.id.tvCourseCount)
                tvCourseCount.text = "完课率：" + (courseSchedule.schedule * 100).toInt() + "%"
            }
        }

        //题库测试记录
        val tikuSchedule = studentDetails.tikuSchedule
        // Without tikuSchedule, the exam name and last test rows are left as they were.
        if (tikuSchedule != null) {
            val tvExamName = findViewById<TextView>(R.id.tvExamName)
            tvExamName.text = tikuSchedule.navigationName ?: ""

            val tvUpdateTime = findViewById<TextView>(R.id.tvTikuTime)
            // The update time is reformatted by DateUtils into a month and day pattern.
            tvUpdateTime.text = "上次测试：" + DateUtils.convertDateTimeFormat(tikuSchedule.updateTime, "MM月dd日")
        }

        // 回访状态
        if (StringUtils.isNotBlank(studentDetails.visitStatus)) {
            if (studentDetails.visitStatus == "1") {
                val tvVisitStatus = findViewById<TextView>(R.id.tvVisitStatus)
                tvVisitStatus.text = "回访成功 "+studentDetails.studyStatusNumString
            }else {
                val tvVisitStatus = findViewById<TextView>(R.id.tvVisitStatus)
                tvVisitStatus.text = "回访失败 "+studentDetails.studyStatusNumString
            }
        }

        //上次回访时间
        val tvVisitTime = findViewById<TextView>(R.id.tvVisitTime)
        // Unlike the optional sections, both time rows are rewritten on every bind, with whatever
        // DateUtils returns for the stored value.
        tvVisitTime.text = "上次回访：" + DateUtils.convertDateTimeFormat(studentDetails.lastVisitTime, "MM月dd日")

        //上次呼叫时间
        val tvCallTime = findViewById<TextView>(R.id.tvCallTime)
        tvCallTime.text = "上次呼叫：" + DateUtils.convertDateTimeFormat(studentDetails.lastCallTime, "MM月dd日")

        //画像完整度
        if (studentDetails.topicCategoryNum * 100 > 100) {
            val tvProfileProgress = findViewById<TextView>(R.id.tvProfileProgress)
            tvProfileProgress.text = "完整度：100%"
        }else {
            val tvProfileProgress = findViewById<TextView>(R.id.tvProfileProgress)
            tvProfileProgress.text = "完整度：" + (studentDetails.topicCategoryNum * 100).toInt() + "%"
        }

    }

    /* 修改学员备注信息 */
    fun openEditDialog(title: String, hint: String, content: String, tvRemarks: TextView) {
        InputDialogBuilder(this)
            .setTitle(title) //设置标题
            .setInputHint(hint) //设置提示信息
            .setInputText(content) // 设置输入文本
            .setConfirmText(getString(R.string.app_sure)) // 确定按钮文本
            .setCancelText(getString(R.string.app_cancel)) // 取消按钮文本
            .setWidth(
                if (AppUtils.isTablet(activityContext)) DisplayUtils.dp2px(300f)
                else (DisplayUtils.getScreenWidth(activityContext) * 0.8).toInt()
            )
            .setListener(object : InputListener {
                // Updates the in-memory bean and the TextView before asking the presenter to save,
                // so the new remark shows before the save result is known.
                override fun onConfirm(dialog: BaseDialog?, content: String?) {
                    studentDetails?.description = content!!
                    tvRemarks.text = AppUtils.fromHtml("<font color=\"#666666\">学员备注：</font>" + content)
                    // The id comes from studentDetails?.id, so it can be null if the details were
                    // never loaded.
                    presenter.saveStudentRecord(presenter.buildStudentUpdateParams(studentDetails?.id, userId, content!!))
                }
            })
            .show()
    }

    /**
     * 刷新学员信息
     */
    override fun showStudent(bean: StudentDetailsBean) {
        // Rebinds without posting PostHomeListEvent, unlike showStudentDetails.
        bindDetails(bean)
    }

    /**
     * Refreshes on every result, regardless of requestCode or resultCode, passing false where the
     * first load passed true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent ?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (presenter != null) {
            presenter.refreshStudentDetails(presenter.buildClassMemberParams(userId, classId), false)
        }
    }

    /**
     * Runs on each start, including the first, when mobile may still be empty because the details
     * have not loaded yet.
     */
    override fun onStart() {
        super.onStart()
        CallHelper.tryCall(activityContext, userId, mobile)
    }

}

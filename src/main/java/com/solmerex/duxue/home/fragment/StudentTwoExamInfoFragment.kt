/*
 * Shows and edits the exam fields of one student record: exam area, area type, a score screenshot
 * and a comment. Starting values come from the StudentInfoBean argument that newInstance stores.
 * initView casts the host to StudentInfoActivity and wires the click handlers, and lazyLoad hands
 * the student id, the host's userId and the host itself to the presenter. A new area arrives as an
 * AddressStateEvent. Both an area change and an image deletion are sent as single-field updates
 * keyed by the host's userId, while imagePath decides whether the image view picks a new image or
 * previews the current one.
 */
package com.solmerex.duxue.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.Checkable

import com.jalvonor.common_lib.base.fragment.BaseMvpFragment
import com.solmerex.duxue.R
import com.solmerex.duxue.event.AddressStateEvent
import com.solmerex.duxue.home.activity.StudentInfoActivity
import com.solmerex.duxue.home.bean.StudentInfoBean
import com.solmerex.duxue.main.activity.PhotoActivity
import com.solmerex.duxue.mine.activity.ChooseCityActivity
import com.solmerex.duxue.presenters.home.StudentInfoPresenter
import com.solmerex.duxue.views.BaseDialog

import app.argument.bindArgument
import app.argument.getLastClickTime
import app.argument.setLastClickTime
import app.dialog.ConfirmDialogBuilder
import app.dialog.ConfirmListener
import app.home.view.StudentView
import app.util.AppUtils
import app.util.DisplayUtils
import app.util.ImageLoader
import app.util.StringUtils

import kotlinx.android.synthetic.main.f_student_two_info.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudentTwoExamInfoFragment : BaseMvpFragment<StudentInfoPresenter>(), StudentView {

    /**
     * Read from the "param_data" key that newInstance writes; it is null if no bean was passed,
     * and initData then leaves the views unchanged.
     */
    val pramData: StudentInfoBean? by bindArgument("param_data")

    /**
     * Set in initView, so lazyLoad does nothing while it is null; the update calls in the dialog
     * and event handler dereference it with !!.
     */
    private var studentActivity: StudentInfoActivity? = null
    /**
     * A blank value means no screenshot exists. initData and showError set it, and confirming the
     * delete dialog clears it.
     */
    private var imagePath: String = ""

    companion object {
        fun newInstance(data: StudentInfoBean?): StudentTwoExamInfoFragment {
            return StudentTwoExamInfoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("param_data", data)
                }
            }
        }
    }

    override fun createPresenter() = StudentInfoPresenter(context, this)

    override fun getLayoutId() = R.layout.f_student_two_info

    override fun isEventBusEnabled() = true

    override fun initView() {
        // The 'as' cast throws ClassCastException if the fragment is hosted by any other activity.
        studentActivity = activity as StudentInfoActivity
        initListener()
    }

    // Each click is ignored if it follows the view's last accepted click within 600 ms
    fun initListener() {
        val examAreaView = rl_exam_area
        examAreaView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view skips the time check. For example, a click at 1400 ms after an
            // accepted click at 1000 ms gives 400, which is not over 600, so nothing happens.
            if (currentTimeMillis - examAreaView.getLastClickTime() > 600L || examAreaView is Checkable) {
                examAreaView.setLastClickTime(currentTimeMillis)
                val typeFlag = 2
                val bundle = Bundle()
                // getAddress reacts only to events of type 2, the same value sent here.
                bundle.putInt("into_type_flag", typeFlag)
                launchActivityWithBundle(ChooseCityActivity::class.java, bundle)
                studentActivity?.overridePendingTransition(R.anim.in_from_right, 0)
            }
        }

        val examAreaTypeView = rl_exam_area_type
        examAreaTypeView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - examAreaTypeView.getLastClickTime() > 600L || examAreaTypeView is Checkable) {
                examAreaTypeView.setLastClickTime(currentTimeMillis)
                val options = resources.getStringArray(R.array.apply_exam_types)
                // The presenter shows the picker and writes the choice into tv_exam_area_type; the
                // 9 is passed through unchanged.
                presenter?.showCheckBoxOptionPicker(9, "准考证所在考区性质", options, tv_exam_area_type)
            }
        }

        val productImgView = tvProductImg
        productImgView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - productImgView.getLastClickTime() > 600L || productImgView is Checkable) {
                productImgView.setLastClickTime(currentTimeMillis)
                // With no image the click starts picking one; otherwise the saved path is opened
                // full-screen in PhotoActivity.
                if (StringUtils.isBlank(imagePath)) {
                    presenter?.pickImage(activity)
                } else {
                    val bundle = Bundle()
                    bundle.putString("img_url", imagePath)
                    launchActivityWithBundle(PhotoActivity::class.java, bundle)
                }
            }
        }

        val delView = ivDel
        delView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - delView.getLastClickTime() > 600L || delView is Checkable) {
                delView.setLastClickTime(currentTimeMillis)
                showDeleteDialog()
            }
        }

        val commentView = tvComment
        commentView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - commentView.getLastClickTime() > 600L || commentView is Checkable) {
                commentView.setLastClickTime(currentTimeMillis)
                presenter?.showTextInputDialog("原因", "上一次不通过原因", tvComment)
            }
        }
    }

    private fun showDeleteDialog() {
        ConfirmDialogBuilder(activity)
            .setTitle("是否删除")
            .setMessage("确认是否删除成绩截图")
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.cancel))
            .setWidth(if (AppUtils.isTablet(context)) {
                // Tablets get a fixed 300 dp width; on other devices the width is 80% of the
                // screen, so a 1080 px screen gives 864 px.
                DisplayUtils.dp2px(300f)
            } else {
                (DisplayUtils.getScreenWidth(context) * 0.8).toInt()
            })
            .setListener(object : ConfirmListener {
                override fun onConfirm(dialog: BaseDialog) {
                    // The view is reset before the server update is sent, so the screen shows no
                    // image even if the update later fails.
                    ivDel.visibility = View.GONE
                    imagePath = ""
                    tvProductImg.setImageResource(R.drawable.ic_student_upload_pic)
                    // The "image" field is sent as an empty string to clear the stored screenshot.
                    presenter?.updateStudentInfo(presenter.buildSingleUpdateParams(studentActivity!!.userId, "image", ""))
                }

                override fun onCancel(dialog: BaseDialog) {
                }
            })
            .show()
    }

    override fun initData() {
        pramData?.run {
            tv_exam_area.text = location
            tv_exam_area_type.text = examCityStatus

            //图片
            if (StringUtils.isNotBlank(image)) {
                imagePath = image
                ImageLoader.loadImage(image, tvProductImg, R.drawable.ic_student_upload_pic)
                ivDel.visibility = View.VISIBLE
            } else ivDel.visibility = View.GONE

            tv_exam_commodity.text = productName
            tvComment.text = comment
        }
    }

    override fun lazyLoad() {
        studentActivity?.let { activity ->
            pramData?.let { presenter.setStudentId(it.id) }
            presenter?.setMemberId(activity.userId)
            presenter?.setActivity(activity)
        }
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    override fun showMessage(data: String) {
        // This calls the base class's showError, not the override below, so text messages never
        // reach the image handling.
        super.showError(data)
    }

    override fun showUploadFailure(msg: String) {
        showToast(msg)
    }

    override fun showStudentInfo(studentInfo: StudentInfoBean?) {
        super.showStudentInfo(studentInfo)
    }

    override fun showData(data: Any) {
        super.showData(data)
    }

    /**
     * Despite its name, this takes an image path. It shows the image, makes the delete button
     * visible and stores the path, so the next click on the image opens the preview.
     */
    override fun showError(imgPath: String) {
        ivDel.visibility = View.VISIBLE
        imagePath = imgPath
        ImageLoader.loadImage(imgPath, tvProductImg, R.drawable.ic_student_upload_pic)
    }

    /**
     * Delivered on the main thread, so the handler can write to the views directly. A null event
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAddress(event: AddressStateEvent?) {
        if (event == null) return

        when (event.type) {
            2 -> {
                tv_exam_area.text = event.address
                // The view is updated first, then only the "location" field is sent for the host's
                // userId.
                presenter.apply { updateStudentInfo(buildSingleUpdateParams(studentActivity!!.userId, "location", event.address)) }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
